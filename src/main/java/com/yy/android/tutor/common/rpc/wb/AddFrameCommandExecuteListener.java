/*
 * Executes an add-frame command by appending the command's frame to the session of its whiteboard,
 * then folding the session's return code into 1 or 2. If the whiteboard or its session is null,
 * nothing is appended and 2 is returned.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;

public class AddFrameCommandExecuteListener implements CommandExecutor<AddFrameCommand> {

  private static final String TAG = "TCN:AddFrameCommandExecuteListener";

  @Override
  public int onExecute(AddFrameCommand command) {
    // 1: handled, 2: failed
    int result = 2;

    Frame frame = command.getFrame();
    // The command's timestamp is only logged, under the sender id label.
    long senderId = command.getTimestamp();
    Whiteboard whiteboard = command.getWhiteboard();
    if( whiteboard != null) {
      Session2 session = whiteboard.getSession();
      if( session != null ) {
        Logger.i(TAG, "addFrame onExecute, frame id: " + frame.getId()
                + ", sender id: " + senderId + ", Url: "
                + frame.getImageUrl() );
        result = session.appendFrame(frame, (byte) 10);
        // Any code other than 2 counts as handled. For example, appendFrame returning 0 yields 1.
        result = (result != 2) ? 1 : 2;
      }

    }
    return result;
  }

}
