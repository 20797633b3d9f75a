/*
 * Clears every stroke the command's sender made on the target frame. After the null checks, the
 * session's mode decides how the sender and a missing frame are handled, and any failure returns 2
 * after logging.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.wbcommands.ClearPaintCommand;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class ClearPaintCommandExecuteListener implements ICommandExecuteListener<ClearPaintCommand> {
    private static final String TAG = "TCN" + ":TPro:ClearPaintCommandExecuteListener";

    @Override
    public int onExecute(ClearPaintCommand command) {
        if (command == null) {
            BaseLog.e(TAG, "onExecute failed, command is null.");
            return 2;
        }

        Whiteboard whiteboard = command.getWhiteboard();
        if (whiteboard == null) {
            BaseLog.e(TAG, "onExecute failed, whiteboard is null.");
            return 2;
        }

        ISession session = whiteboard.getSession();
        if (session == null) {
            BaseLog.e(TAG, "onExecute failed, whiteboard session is null.");
            return 2;
        }

        String frameId = command.getFrameId();
        IFrame frame = session.getFrame(frameId);

        // In mode 0, a clear sent by the local user is treated as already applied and returns 1
        // before the frame is checked, and a missing frame is reported to the session through
        // onFrameNotExist; in other modes a missing frame simply fails.
        if (session.getMode() == 0) {
            PlatformUid.Uid uid = new PlatformUid.Uid(whiteboard.myUid(), (short) 2000);
            if (uid.equals(command.getSenderId())) {
                BaseLog.d(TAG, "ClearPaintCommandExecuteListener, sender is myself, just return.");
                return 1;
            }

            if (frame == null) {
                session.onFrameNotExist(frameId);
                return 2;
            }
        } else {
            if (frame == null) {
                BaseLog.w(this, "frame is null");
                return 2;
            }
        }

        // Only the sender's strokes are removed; other users' paint on the frame stays.
        frame.clearPaintByUid(command.getSenderId().uid);
        return 1;
    }
}
