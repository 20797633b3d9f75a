/*
 * Shared first step for paint command listeners: it checks the command, its whiteboard, the
 * session and the target frame, then hands the frame to the subclass hook. It returns 2 when a
 * check fails, 1 when a mode-0 command was sent by the local user, and otherwise whatever
 * onPaintCommandExecute returns. In session mode 0 a missing frame is reported through
 * session.onFrameNotExist; in any other mode it is only logged. Before the hook runs, the command
 * timestamp is passed to updateLastCommandTime, and if that returns true the session switches to
 * the command's frame when it is not already current.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public abstract class PaintCommandExecuteListener {

    private static final String TAG = "TCN:TPro:PaintCommandExecuteListener";

    protected int onExecute(PaintCommand command) {
        if (null == command) {
            BaseLog.e(TAG, "onExecute failed, command is null.");
            return 2;
        }
        final Whiteboard whiteboard = command.getWhiteboard();
        if (null == whiteboard) {
            BaseLog.e(TAG, "onExecute failed, whiteboard is null.");
            return 2;
        }

        final ISession session = whiteboard.getSession();
        if (null == session) {
            BaseLog.e(TAG, "onExecute failed, whiteboard session is null.");
            return 2;
        }

        // Built the same way as in UndoRedoCommandExecuteListener, so equals can compare it with
        // the command's sender id.
        final PlatformUid.Uid myUid = new PlatformUid.Uid(whiteboard.myUid(), (short) 2000);
        String frameId = command.getFrameId();
        IFrame frame = session.getFrame(frameId);

        if (0 == session.getMode()) {
            if (myUid.equals(command.getSenderId())) {
                // 发送方是自己，忽略
                return 1;
            }
            if (null == frame) {
                session.onFrameNotExist(frameId);
                return 2;
            }
        } else {
            if (null == frame) {
                BaseLog.e(TAG, "frame is null");
                return 2;
            }
        }

        final long timeStamp = command.getTimeStamp();
        if (session.updateLastCommandTime(timeStamp)) {
            // 更新最后一次收到指令的时间
            if (!StringUtils.areEqual(frameId, session.getCurrentFrameId())) {
                session.switchTo(frameId, (byte) 20);
            }
        }

        return onPaintCommandExecute(command, frame);
    }

    /**
     * 执行画笔指令
     * @param command 画笔指令
     * @param targetFrame 画笔执行目标Frame
     */
    protected abstract int onPaintCommandExecute(PaintCommand command, IFrame targetFrame);
}
