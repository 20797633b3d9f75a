/*
 * Shared base for undo and redo that stores the frame, sender and target paint ids, with the
 * isUndo flag picking the direction. Execution is handed to an ICommandExecuteListener, which must
 * be set before onExecute runs. Without a listener, or with no paint ids, onExecute returns 2 and
 * does nothing else.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.executelisteners.ICommandExecuteListener;
import com.edu.base.whiteboard.models.PlatformUid;

import java.util.List;

public abstract class UndoRedoCommand extends WCommand {

    private static final String TAG = "TCN:TPro:TCmd:UndoRedoCommand";

    private final String frameId;
    private final List<String> paintIds;// 可以是一个
    private final PlatformUid.Uid senderId;
    private final boolean isUndo;

    private ICommandExecuteListener executeListener;

    public UndoRedoCommand(boolean isUndo, String frameId,
            PlatformUid.Uid senderId, List<String> paintIds) {
        this.isUndo = isUndo;
        // A null or empty frameId throws IllegalArgumentException. paintIds, by contrast, is not
        // checked here and may stay null until onExecute.
        if(TextUtils.isEmpty(frameId)) throw new IllegalArgumentException("frameId is empty.");
        this.frameId = frameId;
        this.senderId = senderId;
        this.paintIds = paintIds;
    }

    public UndoRedoCommand(boolean isUndo, String frameId,
                           PlatformUid.Uid senderId, List<String> paintIds, long seq) {
        super(seq);
        this.isUndo = isUndo;
        if(TextUtils.isEmpty(frameId)) throw new IllegalArgumentException("frameId is empty.");
        this.frameId = frameId;
        this.senderId = senderId;
        this.paintIds = paintIds;
    }

    @Override
    protected int onExecute() {
        BaseLog.d(TAG, "UndoCommand onExecute, frame id: " + frameId
                + ", senderId: " + senderId + ", paint id: " + paintIds);
        // Null and empty lists are treated alike. For example, paintIds = [] returns 2 before the
        // listener is consulted, so the listener never receives an undo or redo with no targets.
        if (paintIds == null || paintIds.size() == 0) {
            BaseLog.w(TAG, "UndoCommand has no paint id, will not execute or retry...");
            return 2;
        }

        // With a listener set, its return value becomes the command's result unchanged. For
        // example, paintIds = ["p1"] with a listener returning 1 yields 1.
        if (executeListener != null) {
            return executeListener.onExecute(this);
        }

        return 2;
    }

    @Override
    public String toString() {
        return "UndoRedoCommand{" +
                "frameId=" + frameId +
                ", senderId=" + senderId +
                ", paintIds=" + paintIds +
                ", isUndo=" + isUndo +
                "}" + super.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public List<String> getPaintIds() {
        return paintIds;
    }

    public PlatformUid.Uid getSenderId() {
        return senderId;
    }

    public boolean isUndo() {return isUndo;}

    @Override
    public byte retryStrategy() {
        return 20;
    }

    public void setExecuteListener(ICommandExecuteListener executeListener) {
        this.executeListener = executeListener;
    }
}
