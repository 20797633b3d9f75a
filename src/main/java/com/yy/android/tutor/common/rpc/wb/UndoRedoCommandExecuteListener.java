/*
 * Shared routine for undo and redo commands. It finds the command's frame in the whiteboard
 * session, undoes or redoes the named stroke, and then calls fireStrokeUndoRedoAvailable on the
 * frame. It returns 2 on failure, and 1 on success or when the command is skipped.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.UndoRedoCommand;

/**
 * Undo/Redo命令执行
 * 
 */
public abstract class UndoRedoCommandExecuteListener {
    private static final String TAG = "TCN:UndoRedoCommandExecuteListener";

    protected int onUndoRedoCommandExecute(UndoRedoCommand command) {
        Whiteboard whiteboard = command.getWhiteboard();
        Session2 session2 = whiteboard.getSession();
        if (null == session2) {
            Logger.warn(TAG, "onExecute failed, whiteboard session is null.");
            return 2;
        }

        String frameId = command.getFrameId();
        // The frame may be null here; the mode checks below decide how that case is handled.
        Frame frame = session2.getFrame(frameId);

        // In mode 0, a command whose sender equals this whiteboard's uid paired with 2000 is
        // skipped with 1, and that check happens before the frame is examined. Only after that
        // does a missing frame trigger onFrameNotExist. Other modes fail on a missing frame
        // without that notice.
        if (session2.getMode() == 0) {
            if (new PlatformUid.Uid(whiteboard.getUid(), (short) 2000).equals(command.getSender())) {
                Logger.info(TAG, "UndoCommandExecuteListener, sender is myself, just return.");
                return 1;
            } else if (null == frame) {
                session2.onFrameNotExist(frameId);
                return 2;
            }
        } else if (null == frame) {
            Logger.warn(this, "frame is null");
            return 2;
        }

        // isUndo alone picks the branch, so one command applies exactly one of undoStroke or
        // redoStroke to its paintId.
        if (command.isUndo()) {
            String.format("Execute undo command, paintId=%s", command.getPaintId());
            frame.undoStroke(command.getPaintId());
        } else {
            String.format("Execute redo command, paintId=%s", command.getPaintId());
            frame.redoStroke(command.getPaintId());
        }

        // This runs after either branch, once for each command that is applied.
        frame.fireStrokeUndoRedoAvailable();
        return 1;
    }
}
