/*
 * Defines the contract for a whiteboard session: an ordered set of frames with a current frame,
 * listener registration, and cursor and command-time updates. Byte constants give the result codes
 * of appendFrame, the scope values that tell where a frame change came from, and the session
 * modes.
 */
package com.edu.base.whiteboard.sesssion;

import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CursorTraceData;

import java.util.List;

public interface ISession {

    /**
     * appendFrame result codes: Session returns 0 for a newly added frame, 1 when a frame with
     * that id is already present, and 2 for a null frame or empty id.
     */
    byte kFrameExisted = (byte)1;

    byte kFrameFailed = (byte)2;

    byte kNewSucceed = (byte)0;

    /**
     * Scope values travel with appends and switches to listeners; in Session only a scope of 10
     * marks an appended frame as succeeded.
     */
    byte kScopeLocalToLocal = (byte)20;

    byte kScopeLocalToServer = (byte)0;

    byte kScopeServerToLocal = (byte)10;

    byte kSessionModeLive = (byte)0;

    byte kSessionModePlayback = (byte)10;

    byte kSessionModeSimulation = (byte)20;

    void addEventListener(ISessionListener listener);

    byte appendFrame(IFrame frame, byte scope);

    void clearAllStroke();

    long getCreatedTime();

    long getCreatorUid();

    IFrame getCurrentFrame();

    String getCurrentFrameId();

    int getCurrentPosition();

    IFrame getFrame(String frameId);

    IFrame getFrameAt(int position);

    int getFrameCounts();

    String getFrameId(int position);

    int getFramePosition(String frameId);

    List<IFrame> getFrames();

    String getId();

    byte getMode();

    boolean idEqualsTo(String id);

    boolean moveCursor(String fromUid, List<CursorTraceData> traces, long timestamp);

    void onAddFrameResult(String frameId, boolean result);

    void onFrameNotExist(String frameId);

    void removeEventListener(ISessionListener listener);

    boolean switchTo(String frameId, byte scope);

    boolean updateLastCommandTime(long lastCommandTime);
}
