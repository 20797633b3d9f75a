/*
 * Receives session events: frame appends, deletions and confirmations, missing-frame notices,
 * cursor traces and switches of the current frame.
 */
package com.edu.base.whiteboard.sesssion;

import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CursorTraceData;

import java.util.List;

public interface ISessionListener {


    void onAddFrameResult(IFrame frame, boolean result);

    void onFrameAppended(IFrame frame, byte type);

    void onFrameDeleted(String frameId, byte type);

    void onFrameNotExist(String frameId);

    void onMoveCursor(String fromUid, List<CursorTraceData> traces, long timestamp);

    void onSwitchTo(String frameId, byte branch);
}
