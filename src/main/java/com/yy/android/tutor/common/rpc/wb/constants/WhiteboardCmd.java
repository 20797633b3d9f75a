/*
 * Command identifiers for whiteboard packets; only stop-recording is defined.
 */
package com.yy.android.tutor.common.rpc.wb.constants;

public final class WhiteboardCmd {
    /**
     * 停止录制
     */
    public static final int kStopRecord						= 1;		// 停止录制，AVKeyCmd
}
