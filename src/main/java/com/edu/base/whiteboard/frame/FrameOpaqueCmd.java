/*
 * Pairs a cmd string with a FrameOpaque payload, which is converted from and to a string through
 * the shared static gson field.
 */
package com.edu.base.whiteboard.frame;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.google.gson.a.c;
import com.google.gson.f;

public class FrameOpaqueCmd implements MinifyDisabledObject {

    private static final String TAG = "TCN:FrameOpaqueCmd";
    private static final f gson = new f();

    @c(a = "cmd") private String cmd;
    @c(a = "data") private FrameOpaque data;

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
            return gson.a(opaque, FrameOpaqueCmd.class);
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
        return gson.a(this);
    }

    @Override
    public String toString() {
        return "FrameOpaque{" +
                "cmd='" + cmd + '\'' +
                ", data=" + data +
                '}';
    }
}
