/*
 * Shared execution path for undo and redo commands. It looks up the command's frame in the
 * whiteboard session, undoes or redoes strokes by paint id, and then fires the frame's undo/redo
 * availability event. It returns 2 when the session or frame is missing. It returns 1 when a
 * mode-0 command was sent by the local user, and also after the stroke is applied. The mode-0 and
 * other-mode branches match those in PaintCommandExecuteListener.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.wbcommands.UndoRedoCommand;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public abstract class UndoRedoCommandExecuteListener {

    private static final String TAG = "TCN:UndoRedoCommandExecuteListener";

    protected int onUndoRedoCommandExecute(UndoRedoCommand cmd) {
        final Whiteboard whiteboard = cmd.getWhiteboard();

        final ISession session = whiteboard.getSession();
        if (null == session) {
            BaseLog.w(TAG, "onExecute failed, whiteboard session is null.");
            return 2;
        }

        String frameId = cmd.getFrameId();
        IFrame frame = session.getFrame(frameId);

        if (0 == session.getMode()) {
            final PlatformUid.Uid myUid = new PlatformUid.Uid(whiteboard.myUid(), (short) 2000);
            if (myUid.equals(cmd.getSenderId())) {
                BaseLog.d(TAG, "UndoCommandExecuteListener, sender is myself, just return.");
                return 1;
            }
            if (null == frame) {
                session.onFrameNotExist(frameId);
                return 2;
            }
        } else {
            if (null == frame) {
                BaseLog.w(this, "frame is null");
                return 2;
            }
        }

        if (cmd.isUndo()) {
            BaseLog.v(this, String.format("Execute undo command, paintId=%s", cmd.getPaintIds()));
            // With a ConversationFrame only the first id in the list is used, so the list must
            // hold at least one id.
            frame.undoStroke(cmd.getPaintIds());
        } else {
            BaseLog.v(this, String.format("Execute redo command, paintId=%s", cmd.getPaintIds()));
            frame.redoStroke(cmd.getPaintIds());
        }

        // 通知画笔Undo Redo状态可用
        frame.fireStrokeUndoRedoAvailable();
        return 1;
    }
}
