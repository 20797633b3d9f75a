/*
 * Runs the whiteboard protocol entirely on the device, while init, unInit and the send methods do
 * nothing. createSession builds a session locally and hands it to the listener. Frames appended to
 * that session are answered with a result a second later. Every report goes to the listener set
 * through setProtocolListener and is skipped while that listener is null. logout detaches from the
 * session and reports its closure before reporting the logout.
 */
package com.yy.android.tutor.biz.views.whiteboard.local;

import android.os.Handler;
import android.os.Looper;

import com.yy.android.tutor.biz.models.ProtocolConfig;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.rpc.wb.WbReason;
import com.yy.android.tutor.common.rpc.wb.YyWhiteboardConfig;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.FrameListener;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameResult;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;

import java.util.List;

/**
 * 本地白板协议：不连接服务，只在本地创建会话并模拟加页结果回调
 */
public final class LocalProtocolClient implements com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol, FrameListener {
    private WhiteboardSession session;
    private com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol.ProtocolListener protocolListener;
    /**
     * Bound to the main looper, so delayed frame results reach the listener on the UI thread
     * whatever thread appended the frame.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LocalProtocolClient(YyWhiteboardConfig config, ProtocolConfig protocolConfig) {
    }

    @Override
    public final void init() {}

    @Override
    public final void unInit() {}

    @Override
    public final void createSession() {
        postEvent("Creating session...", CnEvent.WbSessionCreating, 0);

        // The session id is "1-", the user id, "-" and the current milliseconds; for example, uid
        // 42 at 5000 ms gives "1-42-5000".
        long myUid = SharedObjects.INSTANCE.getMyUid();
        StringBuilder buffer = new StringBuilder();
        buffer.append('1');
        buffer.append('-');
        buffer.append(myUid);
        buffer.append('-');
        buffer.append(System.currentTimeMillis());
        String sessionId = buffer.toString();

        long createTime = WhiteboardSession.getCreatedTime(sessionId);
        // The mode argument makes no difference here, because TimedWhiteboardSession gives the
        // base class (byte) 20 whatever it receives.
        session = new TimedWhiteboardSession(this, sessionId, createTime,
                (byte) 20);
        // Registering this client makes frames appended to the session call onFrameAppended.
        session.addEventListener(this);
        if (null != this.protocolListener) {
            this.protocolListener.onSessionCreated(session);
        }
    }
    @Override
    public final void getUserAsync() {
    }
    @Override
    public final void sendMessage(ChatMessage message) {
    }
    @Override
    public final void sendUserStatus(String status) {
    }
    @Override
    public final void sendAction(WAction wAction) {
    }

    private void postEvent(String msg, int code, int result) {
        if (null != this.protocolListener) {
            this.protocolListener.onEvent(new CnEvent(msg, code, 0));
        }
    }




    @Override
    public final void onFrameNotExist(String frameId) {
    }
    @Override
    public final void onFrameAppended(Frame frame, byte action) {
        // Every appended frame gets the same fixed result, which differs only in that frame's id.
        final AddFrameResult result = new AddFrameResult(0L, 480344, null, true, frame.getId());
        final LocalProtocolClient self = this;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so whichever one is set a second
                // later receives the result, and none does if it is null.
                if (self.protocolListener != null) {
                    self.protocolListener.onCommandResult(result);
                }
            }
        },1000);
    }
    @Override
    public final void onAddFrameResult(Frame frame, boolean result) {
    }
    @Override
    public final void onSwitchTo(String newFrameId, byte action) {
    }

    @Override
    public final void onMoveCursor(String frameId, List<CursorTraceData> traces, long millis) {
    }

    @Override
    public final void login() {
        if (null != this.protocolListener) {
            this.protocolListener.onLogin();
        }

        // login creates no session; only createSession does.
        postEvent("Session id is null", CnEvent.WbSessionNull, 0);
    }

    @Override
    public final void logout() {
        int result = WbReason.Logout.code();
        // onSessionClosed with the Logout reason is sent only when a session was open, while
        // onLogout is sent in either case.
        if (this.session != null) {
            this.session.removeEventListener(this);
            this.session = null;

            if (null != this.protocolListener) {
                this.protocolListener.onSessionClosed(result);
            }
        }

        if (null != this.protocolListener) {
            this.protocolListener.onLogout();
        }
    }

    /**
     * Nothing is sent; both send methods report success, so callers proceed as if the command had
     * been delivered.
     */
    @Override
    public final boolean sendAsync(Command2 command) {
        return true;
    }

    @Override
    public final boolean sendSync(Command2 command) {
        return true;
    }

    @Override
    public final void onOutdated(Command2 delayOutdated) {
    }

    @Override
    public final void setProtocolListener(com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol.ProtocolListener listener) {
        this.protocolListener = listener;
    }
}
