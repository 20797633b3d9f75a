/*
 * Switches the session to the command's frame when the session knows its position; an unknown
 * frame id is reported through onFrameNotExist and returns 2, and success returns 1.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.sesssion.ISession;

public class GoFrameCommandExecuteListener implements ICommandExecuteListener<GoFrameCommand> {
    private static final String TAG = "TCN" + ":GoFrameCommandExecuteListener";

    @Override
    public int onExecute(GoFrameCommand cmd){
        String frameId = cmd.getFrameId();

        ISession session = cmd.getWhiteboard().getSession();
        if (session == null) {
            BaseLog.e(TAG, "onExecute failed, session is null.");
            return 2;
        }

        int framePosition = session.getFramePosition(frameId);
        // A negative position means the frame id is not in the session.
        if(framePosition < 0){
            BaseLog.e(TAG, "onExecute failed, Not find frameId.");
            session.onFrameNotExist(frameId);
            return 2;
        }else{
            session.switchTo(frameId, (byte)10);
            return 1;
        }
    }
}
