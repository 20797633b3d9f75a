/*
 * Executes a page-switch command on the whiteboard session. It returns 2 when the session is
 * missing or the frame id has no position, and otherwise switches to that frame and returns 1.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;

/**
 * 执行翻页命令
 */
public class GoFrameCommandExecuteListener implements CommandExecutor<GoFrameCommand> {
    private static final String TAG = "TCN:GoFrameCommandExecuteListener";

    @Override
    public int onExecute(GoFrameCommand command) {
        String frameId = command.getFrameId();

        Session2 session2 = command.getWhiteboard().getSession();
        if (null == session2) {
            Logger.error(TAG, "onExecute failed, session is null.");
            return 2;
        }

        // A negative position means the frame is unknown, so the session is told through
        // onFrameNotExist before the command fails.
        if (session2.getFramePosition(frameId) < 0) {
            Logger.error(TAG, "onExecute failed, Not find frameId.");
            session2.onFrameNotExist(frameId);
            return 2;
        }

        session2.switchTo(frameId, (byte) 10);
        return 1;
    }
}
