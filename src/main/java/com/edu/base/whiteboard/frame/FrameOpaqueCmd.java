/*
 * Pairs a cmd string with a FrameOpaque payload, which is converted from and to a string through
 * the shared static gson field.
 */
package com.edu.base.whiteboard.frame;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class FrameOpaqueCmd implements MinifyDisabledObject {

    private static final String TAG = "TCN:FrameOpaqueCmd";
    private static final Gson gson = new Gson();

    @SerializedName("cmd") private String cmd;
    @SerializedName("data") private FrameOpaque data;

    public FrameOpaqueCmd(String cmd, FrameOpaque data) {
        this.cmd = cmd;
        this.data = data;
    }

    /**
     * Returns null for null or empty input, and for any Throwable raised during conversion, which
     * is logged with the full opaque string. Callers must check for null, and a parsed object may
     * still have null data.
     */
    public static FrameOpaqueCmd fromOpaque(String opaque) {
        if (StringUtils.isEmpty(opaque)) {
            return null;
        }

        try {
            return gson.fromJson(opaque, FrameOpaqueCmd.class);
        } catch (Throwable t) {
            BaseLog.e(TAG, "Convert opaque to FrameOpaqueCmd failed, opaque: " + opaque, t);
            return null;
        }
    }

    public String getCmd() {
        return cmd;
    }

    public FrameOpaque getData() {
        return data;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "FrameOpaque{" +
                "cmd='" + cmd + '\'' +
                ", data=" + data +
                '}';
    }
}
