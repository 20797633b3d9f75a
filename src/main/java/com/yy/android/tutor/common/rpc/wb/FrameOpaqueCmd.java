/*
 * Gson model for a frame's opaque JSON, with a "cmd" string and a "data" object mapped to
 * FrameOpaque. fromOpaque parses a string into this model and toJson writes it back, both through
 * one shared static Gson instance.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.whiteboard.models.FrameOpaque;

public class FrameOpaqueCmd implements MinifyDisabledObject {
    private static final String TAG = "TCN:FrameOpaqueCmd";

    private static final Gson gson = new Gson();

    @SerializedName("cmd")
    private String cmd;
    @SerializedName("data")
    private FrameOpaque data;

    public FrameOpaqueCmd(String cmd, FrameOpaque data) {
        this.cmd = cmd;
        this.data = data;

    }

    public static FrameOpaqueCmd fromOpaque(String opaque) {
        FrameOpaqueCmd ret = null;
        // Null or empty input returns null without attempting a parse.
        if (StringUtils.isEmpty(opaque)) {
            return null;
        }

        try {
            ret = gson.fromJson(opaque, FrameOpaqueCmd.class);
        } catch (Throwable throwable) {
            Logger.e(TAG, "Convert opaque to FrameOpaqueCmd failed, opaque: " + opaque, throwable);
        }
        return ret;
    }

    public String getCmd() {
        return cmd;
    }

    public FrameOpaque getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FrameOpaque{" + "cmd='" + cmd + '\'' + ", data=" + data + '}';
    }

    public String toJson() {
        return gson.toJson(this);
    }

}
