/*
 * Declares a whiteboard session: an id, a mode byte, the creator uid, an ordered list of frames
 * and a current frame, with frames found by id or by position. Whiteboard keeps the session the
 * protocol creates and binds it to the view; PaintCommandExecuteListener reads getMode and, in
 * mode 0, calls onFrameNotExist when a command names an unknown frame.
 */
package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.rpc.wb.CursorTraceData;

import java.util.List;

/**
 * A whiteboard session: its ordered frames, the current frame and the listeners told of changes.
 */
public interface Session2 {

    String getId();

    boolean idEqualsTo(String id);

    byte getMode();

    long getCreatorUid();

    Frame getFrame(String id);

    Frame getFrameAt(int index);

    String getFrameId(int position);

    int getFramePosition(String id);

    List<Frame> getFrames();

    int getFrameCounts();

    Frame getCurrentFrame();

    String getCurrentFrameId();

    int getCurrentPosition();

    byte appendFrame(Frame frame, byte scope);

    boolean switchTo(String frameId, byte scope);

    void clearAllStroke();

    boolean moveCursor(String frameId, List<CursorTraceData> traces, long millis);

    void onFrameNotExist(String frameId);

    void onAddFrameResult(String frameId, boolean result);

    boolean updateLastCommandTime(long commandTime);

    void addEventListener(FrameListener listener);

    void removeEventListener(FrameListener listener);
}
