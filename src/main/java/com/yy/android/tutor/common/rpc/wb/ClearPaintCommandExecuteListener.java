/*
 * Clears the strokes one user drew on a frame when a clear-paint command arrives. It walks from
 * the command to its whiteboard, then the session, then the frame named by the command, and
 * returns 2 as soon as any of these is null. In session mode 0, a command whose uid matches the
 * local whiteboard uid is acknowledged with 1 but not applied. In every other case the frame's
 * paint for the command's uid is cleared.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;

public class ClearPaintCommandExecuteListener implements CommandExecutor<ClearPaintCommand> {
  private static final String TAG = "TCN:TPro:ClearPaintCommandExecuteListener";

  @Override
  public int onExecute(ClearPaintCommand command) {
    int result = 2;
    if (command == null) {
      Logger.e(TAG, "onExecute failed, command is null.");
    } else {
      Whiteboard whiteboard = command.getWhiteboard();
      if (whiteboard == null) {
        Logger.e(TAG, "onExecute failed, whiteboard is null.");
      } else {
        Session2 session = whiteboard.getSession();
        if (session == null) {
          Logger.e(TAG, "onExecute failed, whiteboard session is null.");
        } else {
          String frameId = command.getFrameId();
          Frame frame = session.getFrame(frameId);
          if (session.getMode() == 0) {
            // The local uid is wrapped with the short 2000 so that equals can compare it with the
            // command's uid object.
            if (new PlatformUid.Uid(whiteboard.getUid(), (short) 2000).equals(command.getUid())) {
              Logger.i(TAG, "ClearPaintCommandExecuteListener, sender is myself, just return.");
              result = 1;
            } else {
              if (frame == null) {
                // A missing frame is reported to the session, and the result stays 2.
                session.onFrameNotExist(frameId);
              } else {
                frame.clearPaintByUid(command.getUid().uid);
                result = 1;
              }
            }
          } else if (frame == null) {
            Logger.w(this, "frame is null");
          } else {
            frame.clearPaintByUid(command.getUid().uid);
            result = 1;
          }
        }
      }
    }

    return result;
  }

}
