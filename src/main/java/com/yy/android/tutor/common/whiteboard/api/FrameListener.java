package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.rpc.wb.CursorTraceData;

import java.util.List;

/**
 * Told by a session when frames are added, switched to, missing, or a cursor moves.
 */
public interface FrameListener {

    void onFrameNotExist(String frameId);

    void onFrameAppended(Frame frame, byte scope);

    void onAddFrameResult(Frame frame, boolean result);

    void onSwitchTo(String frameId, byte scope);

    void onMoveCursor(String frameId, List<CursorTraceData> traces, long millis);
}
