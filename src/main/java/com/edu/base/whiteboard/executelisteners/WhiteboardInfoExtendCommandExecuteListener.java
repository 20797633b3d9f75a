/*
 * Brings the local whiteboard in line with a frame snapshot carried by a
 * WhiteboardInfoExtendCommand. If the session lacks the snapshot's frame, one is built from the
 * size, image url and page type in the opaque data. That frame is added by an AddFrameCommand that
 * uses the whiteboard's registered listener, and its undo and redo strokes are loaded only if the
 * add returns 1. If the frame already exists, its strokes are reloaded when the stroke counts
 * disagree. Every other listed frame id missing from the session then gets a default frame, and
 * the return value reflects only the main frame.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.base.utils.FrameUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.models.Scene;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.WhiteboardInfoExtendCommand;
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

public class WhiteboardInfoExtendCommandExecuteListener implements ICommandExecuteListener<WhiteboardInfoExtendCommand> {

    private static final String TAG = "TCN:WhiteboardInfoExtendCommandExecuteListener";

    @Override
    public int onExecute(WhiteboardInfoExtendCommand command) {
        final Whiteboard whiteboard = command.getWhiteboard();
        if (null == whiteboard) {
            BaseLog.e(TAG,"whiteboard is null");
            return 2;
        }
        final ISession wbSession = whiteboard.getSession();
        if (null == wbSession) {
            BaseLog.e(TAG,"session is null");
            return 2;
        }

        final FrameInfo frameInfo = command.getFrameInfo();
        final IFrame frame = wbSession.getFrame(frameInfo.getFrameId());
        int result = 1;
        if (null == frame) {
            BaseLog.d(TAG,"Local frame not existed, frame id: "+frameInfo.getFrameId());
            // A missing frame can only be rebuilt from the opaque data. An empty or unparsable
            // opaque string returns 2 here, before the frame id list below is processed.
            FrameOpaqueCmd cmd = FrameOpaqueCmd.fromOpaque(frameInfo.getOpaque());
            if (null == cmd) {
                return 2;
            }

            FrameOpaque opaque = cmd.getData();
            if (null == opaque) {
                return 2;
            }

            //不存在 添加frame
            final ConversationFrame rFrame = new ConversationFrame(frameInfo.getFrameId(), Scene.createDefault(opaque.getFrameWidth(), opaque.getFrameHeight()));
            rFrame.setImageUrl(opaque.getJpgUrl());
            rFrame.setImageType(opaque.getPageType());

            // The creator uid comes from the frame id, the same way Frame's constructor derives
            // creatorUid, and the add command reuses this command's sequence id.
            final AddFrameCommand addFrameCmd = new AddFrameCommand(rFrame, FrameUtils.creatorUidWithFrameId(rFrame.getId()), command.getSeqId());
            addFrameCmd.setWhiteboard(whiteboard);
            addFrameCmd.setExecuteListener(whiteboard.getCommandExecuteListener(AddFrameCommand.class));
            result = addFrameCmd.execute();
            // Strokes are attached only after a successful add. On any other result the new frame
            // stays empty and that result is returned.
            if (1 == result) {
                rFrame.setReadyToPaintList(extract(frameInfo.getUndoData()));
                rFrame.setReadyToRedoList(extract(frameInfo.getRedoData()));
            } else {
                BaseLog.w(TAG, "add frame failed!");
            }
        } else {
            List<PaintData> undoStroks = frameInfo.getUndoData();
            List<PaintData> redoStroks = frameInfo.getRedoData();

            int localUnDoStrokeCount = frame.getStrokeCount();
            // Only sizes are compared, and for a ConversationFrame getStrokeCount excludes strokes
            // the frame was built with; a null undo list always forces a reload. Example: 5 local
            // strokes against 5 snapshot strokes skip the reload even if their contents differ.
            if (undoStroks == null || undoStroks.size() != localUnDoStrokeCount) {
                //刷新画笔
                frame.setReadyToPaintList(extract(undoStroks));
                frame.setReadyToRedoList(extract(redoStroks));
                frame.refresh();
            }
        }

        // 添加前面遗漏的frameId
        List<String> frameidLists = command.getFrameidLists();
        // The main frame id is skipped because it was handled above. Frames added here get a fixed
        // 20000 by 15000 scene, and their add results are ignored.
        for (String fid : frameidLists) {
            IFrame currFrame = wbSession.getFrame(fid);
            if (null == currFrame && !fid.equals(frameInfo.getFrameId())) {
                final ConversationFrame frame1 = new ConversationFrame(fid, Scene.createDefault(20000, 15000));
                final AddFrameCommand addFrameCmd = new AddFrameCommand(frame1, FrameUtils.creatorUidWithFrameId(frame1.getId()), command.getSeqId());
                addFrameCmd.setWhiteboard(whiteboard);
                addFrameCmd.setExecuteListener(whiteboard.getCommandExecuteListener(AddFrameCommand.class));
                addFrameCmd.execute();
            }
        }
        return result;
    }

    /**
     * 提取数据
     */
    private List<Stroke> extract(List<PaintData> paintData) {
        // A null list becomes an empty list, which ConversationFrame's setters ignore.
        if (null == paintData) {
            BaseLog.w(TAG, "extract failed, paintDataList is null.");
            return Collections.emptyList();
        }

        final List<Stroke> paintList = new ArrayList<>(paintData.size());
        for (final PaintData data : paintData) {
            final Stroke paint = StrokeParser.parserFromPaintStream(data.getPaintStream());
            if (null == paint) {
                // 解析失败, 忽略此条画笔数据
                continue;
            }
            paintList.add(paint);
        }
        return paintList;
    }
}
