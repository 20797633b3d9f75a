/*
 * Base of the undo and redo commands. It holds a required frame id, the sender and the paint ids
 * of the affected strokes, and hands execution to a CommandExecutor set from outside. onExecute
 * runs the executor only when there are paint ids and an executor; otherwise it returns 2.
 * UndoRedoResult pairs replies with these commands by undo flag and frame id.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import android.text.TextUtils;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.utils.Logger;

import java.util.List;

/**
 * Undoes or redoes strokes of one frame.
 */
public abstract class UndoRedoCommand extends WhiteboardAware {
	private static final String TAG = "TCN:TPro:TCmd:UndoRedoCommand";

	private final boolean isUndo;
	private final String frameId;
	private final PlatformUid.Uid sender;
	private final List<String> paintIds;
	/**
	 * Set through setExecutor after construction. While it is null, onExecute returns 2 without
	 * doing anything.
	 */
	private CommandExecutor executor;

	protected UndoRedoCommand(boolean isUndo, String frameId, PlatformUid.Uid sender, List<String> paintIds) {
		// A null or empty frame id is rejected before any field is set, because replies are
		// matched to the command by frame id.
		if (TextUtils.isEmpty(frameId)) {
			throw new IllegalArgumentException("frameId is empty.");
		}
		this.isUndo = isUndo;
		this.frameId = frameId;
		this.sender = sender;
		this.paintIds = paintIds;
	}

	protected UndoRedoCommand(boolean isUndo, String frameId, PlatformUid.Uid sender, List<String> paintIds, long seq) {
		super(seq);
		if (TextUtils.isEmpty(frameId)) {
			throw new IllegalArgumentException("frameId is empty.");
		}
		this.isUndo = isUndo;
		this.frameId = frameId;
		this.sender = sender;
		this.paintIds = paintIds;
	}

	public final void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean isUndo() {
		return isUndo;
	}

	public String getFrameId() {
		return frameId;
	}

	public PlatformUid.Uid getSender() {
		return sender;
	}

	/**
	 * Returns the same list as getPaintIds.
	 */
	public List<String> getPaintId() {
		return paintIds;
	}

	public List<String> getPaintIds() {
		return paintIds;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int onExecute() {
		// A null or empty list counts as nothing to do. The method logs that it will neither
		// execute nor retry and returns 2.
		if (paintIds == null || paintIds.isEmpty()) {
			Logger.w(TAG, "No paint id, will not execute or retry.");
			return 2;
		}
		return executor != null ? executor.onExecute(this) : 2;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	public String toString() {
		return "UndoRedoCommand{frameId=" + frameId + ", sender=" + sender + ", paintIds=" + paintIds
				+ ", isUndo=" + isUndo + "}" + super.toString();
	}
}
