package com.yy.android.tutor.biz.views.whiteboard.local;

import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;

/**
 * A session that always passes (byte) 20 to the base class, whatever mode or scope the caller
 * gives to the constructor, appendFrame or switchTo.
 */
final class TimedWhiteboardSession extends WhiteboardSession {
    TimedWhiteboardSession(LocalProtocolClient yyProtocol, String sessionId, long createTime, byte mode) {
        super(sessionId, createTime, (byte) 20);
    }

    @Override
    public final byte appendFrame(Frame frame, byte scope) {
        return super.appendFrame(frame, (byte) 20);
    }

    @Override
    public final boolean switchTo(String frameId, byte scope) {
        return super.switchTo(frameId, (byte) 20);
    }
}
