/*
 * Brings the local copy of a frame in line with frame information received for it. When the
 * session has no frame with that id, the opaque JSON supplies size, image URL and page type for a
 * new ConversationFrame. That frame is added by running an AddFrameCommand through the
 * whiteboard's executor, and its undo and redo strokes are loaded only if that returns 1. An
 * existing frame is reloaded only when its undo count differs from its stroke count.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.models.Scene;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeParser;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.FrameInfoCommand;
import com.yy.android.tutor.common.whiteboard.models.FrameOpaque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameInfoCommandExecuteListener implements CommandExecutor<FrameInfoCommand> {

  private static final String TAG = "TCN:FrameInfoCommandExecuteListener";

  @Override
  public int onExecute(FrameInfoCommand command) {
    int ret = 2;
    Whiteboard whiteboard = command.getWhiteboard();
    if (whiteboard == null) {
      Logger.e(TAG, "whiteboard is null");
      ret = 2;
    } else {
      Session2 session = whiteboard.getSession();
      if (session == null) {
        Logger.e(TAG, "session is null");
        ret = 2;
      } else {
        FrameInfo frameInfo = command.getFrameInfo();
        Frame frame = session.getFrame(frameInfo.getFrameId());
        if (frame == null) {
          Logger.i(TAG, "Local frame not existed, frame id: " + frameInfo.getFrameId());
          FrameOpaqueCmd frameOpaque = FrameOpaqueCmd.fromOpaque(frameInfo.getOpaque());
          // A blank or unparsable opaque, or one without data, leaves ret at 2 and adds no frame.
          if (frameOpaque != null) {
            FrameOpaque data = frameOpaque.getData();
            if (data != null) {
              ConversationFrame newFrame = new ConversationFrame(frameInfo.getFrameId(),
                      Scene.createDefault(data.getFrameWidth(), data.getFrameHeight()));
              newFrame.setImageUrl(data.getJpgUrl());
              newFrame.setImageType(data.getPageType());
              AddFrameCommand addFrameCommand =
                      new AddFrameCommand(newFrame, FrameIds.parseTimestamp(newFrame.getId()), command.getSeqId());
              addFrameCommand.setWhiteboard(whiteboard);
              addFrameCommand.setExecutor(whiteboard.getExecutor(AddFrameCommand.class));
              // ret becomes the add command's own result, so this path returns whatever the
              // executor reported.
              ret = addFrameCommand.execute();
              if (1 == ret) {
                newFrame.setReadyToPaintList(extract(frameInfo.getUndoData()));
                newFrame.setReadyToRedoList(extract(frameInfo.getRedoData()));
              } else {
                Logger.w(TAG, "add frame failed!");
              }
            }
          }

        } else {
          List<PaintData> undoList = frameInfo.getUndoData();
          List<PaintData> redoList = frameInfo.getRedoData();
          // For example, 5 undo entries against a frame reporting 3 strokes trigger a reload,
          // while 3 against 3 skip it.
          boolean needsUpdate =
                  undoList == null
                          || (undoList != null && undoList.size() != frame.getStrokeCount()) ? true
                          : false;

          if (needsUpdate) {
            // The lists go to the frame's setters, which for a ConversationFrame hand each stroke
            // to addStroke or addRedoStroke on top of those already held.
            frame.setReadyToPaintList(extract(undoList));
            frame.setReadyToRedoList(extract(redoList)); 
            frame.refresh();
          }
          // An existing frame counts as handled whether or not a reload happened.
          ret = 1;
        }
      }
    }
    return ret;
  }

  private List<Stroke> extract(List<PaintData> paintDataList) {
    if (paintDataList == null) {
      Logger.w(TAG, "extract failed, paintDataList is null.");
      return Collections.emptyList();
    }
    List<Stroke> paintList = new ArrayList<Stroke>(paintDataList.size());

    Stroke stroke = null;
    for (PaintData paintData : paintDataList) {
      stroke = StrokeParser.parserFromPaintStream(paintData.getPaintStream());
      // Streams for which StrokeParser returns null are dropped, so the result may be shorter than
      // the input.
      if (stroke != null) {
        paintList.add(stroke);
      }
    }
    return paintList;
  }

}
