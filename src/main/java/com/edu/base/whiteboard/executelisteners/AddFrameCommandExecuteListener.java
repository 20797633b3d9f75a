/*
 * Runs an AddFrameCommand by appending its frame to the whiteboard's session; it returns 2 when
 * the whiteboard or session is missing or when the append reports 2, and 1 otherwise.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class AddFrameCommandExecuteListener implements ICommandExecuteListener<AddFrameCommand> {
    private static final String TAG = "TCN:AddFrameCommandExecuteListener";

    @Override
    public int onExecute(AddFrameCommand command){
        IFrame frame = command.getFrame();
        long uid = command.getSenderId();
        Whiteboard whiteboard = command.getWhiteboard();
        if (whiteboard == null) {
            return 2;
        }

        ISession session = whiteboard.getSession();
        if (session == null) {
            return 2;
        }

        BaseLog.d(TAG, "addFrame onExecute, frame id: " + frame.getId() + ", sender id: " + uid + ", Url: " + frame.getImageUrl());
        int result = session.appendFrame(frame, (byte) 10);
        // Any append result other than 2 counts as success.
        if (result == 2) {
            return 2;
        }

        return 1;
    }
}
