/*
 * Applies a FrameInfo snapshot to the session and returns 1 on success and 2 on failure. A frame
 * missing locally is built from the opaque metadata and added by running an AddFrameCommand
 * through the whiteboard's registered listener. An existing frame with no image gets its image
 * fields filled in. The pending undo and redo stroke lists are replaced from the snapshot when a
 * new frame is added, or when the undo count differs from the frame's stroke count.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.FrameUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.models.Scene;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.FrameInfoCommand;
import com.edu.base.whiteboard.frame.ConversationFrame;
import com.edu.base.whiteboard.frame.FrameOpaque;
import com.edu.base.whiteboard.frame.FrameOpaqueCmd;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.models.PaintData;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeParser;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameInfoCommandExecuteListener implements ICommandExecuteListener<FrameInfoCommand> {
    private static final String TAG = "TCN" + ":FrameInfoCommandExecuteListener";

    @Override
    public int onExecute(FrameInfoCommand command) {
        Whiteboard whiteboard = command.getWhiteboard();
        if (whiteboard == null) {
            BaseLog.e(TAG, "whiteboard is null");
            return 2;
        }

        ISession session = whiteboard.getSession();
        if (session == null) {
            BaseLog.e(TAG, "session is null");
            return 2;
        }

        FrameInfo frameInfo = command.getFrameInfo();
        IFrame frame = session.getFrame(frameInfo.getFrameId());
        if (frame == null) {
            BaseLog.d(TAG, "Local frame not existed, frame id: " + frameInfo.getFrameId());
            // The opaque data must parse into a FrameOpaqueCmd that carries FrameOpaque data;
            // otherwise the method returns 2 and creates nothing.
            FrameOpaqueCmd opaqueCmd = FrameOpaqueCmd.fromOpaque(frameInfo.getOpaque());
            if (opaqueCmd == null) {
                return 2;
            }

            FrameOpaque frameOpaque = opaqueCmd.getData();
            if (frameOpaque == null) {
                return 2;
            }

            // The new frame's scene is sized from the width and height in the opaque metadata.
            ConversationFrame newFrame =
                    new ConversationFrame(frameInfo.getFrameId(),
                            Scene.createDefault(frameOpaque.getFrameWidth(), frameOpaque.getFrameHeight()));
            newFrame.setImageUrl(frameOpaque.getJpgUrl());
            newFrame.setImageType(frameOpaque.getPageType());

            // The creator uid is derived from the frame id, and the add reuses this command's seq
            // id.
            AddFrameCommand addFrameCommand =
                    new AddFrameCommand(newFrame, FrameUtils.creatorUidWithFrameId(newFrame.getId()), command.getSeqId());
            addFrameCommand.setWhiteboard(whiteboard);
            // Running the add through whatever listener the whiteboard registers for
            // AddFrameCommand gives the same append path as an ordinary add-frame command.
            addFrameCommand.setExecuteListener(whiteboard.getCommandExecuteListener(AddFrameCommand.class));
            int result = addFrameCommand.execute();
            // Stroke lists are attached only after a successful add, and a failed add's result is
            // returned unchanged.
            if (1 == result) {
                newFrame.setReadyToPaintList(extract(frameInfo.getUndoData()));
                newFrame.setReadyToRedoList(extract(frameInfo.getRedoData()));
            } else {
                BaseLog.w(TAG, "add frame failed!");
            }

            return result;
        } else {
            // A null or empty image URL counts as a frame with no image yet.
            if (frame.getImageUrl() == null || frame.getImageUrl().equals("")) {
                BaseLog.i(TAG, "Local frame is existed,but image is null, frame id: " + frameInfo.getFrameId());
                FrameOpaqueCmd opaqueCmd = FrameOpaqueCmd.fromOpaque(frameInfo.getOpaque());
                if (opaqueCmd == null) {
                    return 2;
                }

                FrameOpaque frameOpaque = opaqueCmd.getData();
                if (frameOpaque == null) {
                    return 2;
                }

                frame.setImageUrl(frameOpaque.getJpgUrl());
                frame.setImageType(frameOpaque.getPageType());

                List<PaintData> undoData = frameInfo.getUndoData();
                List<PaintData> redoData = frameInfo.getRedoData();
                // The lists are replaced when there is no undo data or its size differs from the
                // stroke count: 12 entries against 12 strokes leaves the frame alone, and 11
                // replaces both. With null undo data, extract returns an empty list.
                if (undoData == null || undoData.size() != frame.getStrokeCount()) {
                    frame.setReadyToPaintList(extract(undoData));
                    frame.setReadyToRedoList(extract(redoData));
                }

                // This branch always refreshes because the image changed; the branch below
                // refreshes only when the lists were replaced.
                frame.refresh();
                return 1;
            } else {
                List<PaintData> undoData = frameInfo.getUndoData();
                List<PaintData> redoData = frameInfo.getRedoData();
                if (undoData == null || undoData.size() != frame.getStrokeCount()) {
                    frame.setReadyToPaintList(extract(undoData));
                    frame.setReadyToRedoList(extract(redoData));

                    frame.refresh();
                }
                return 1;
            }
        }
    }

    /**
     * Turns paint records into strokes and skips any record that fails to parse, so the result can
     * be shorter than the input; null input gives an empty list.
     */
    private List<Stroke> extract(List<PaintData> paintDataList) {
        if (paintDataList == null) {
            BaseLog.w(TAG, "extract failed, paintDataList is null.");
            return Collections.emptyList();
        }

        List<Stroke> list = new ArrayList<>(paintDataList.size());
        for (PaintData paintData : paintDataList) {
            Stroke stroke = StrokeParser.parserFromPaintStream(paintData.getPaintStream());
            if (stroke == null) {
                continue;
            }

            list.add(stroke);
        }

        return list;
    }
}
