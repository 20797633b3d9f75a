/*
 * Asks the whiteboard to switch to a frame, carrying the frame id, a timestamp and an optional
 * sequence id. onExecute refuses an empty frame id and otherwise hands off to the executor set
 * through setExecutor, returning 2 when there is none. GoFrameSyncQueue compares this timestamp
 * between a pending local switch and an incoming one.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import android.text.TextUtils;

import com.yy.android.tutor.common.utils.Logger;

public class GoFrameCommand extends WhiteboardAware {

	private final String frameId;

	private final long timestamp;

	private CommandExecutor<GoFrameCommand> executor;

	public GoFrameCommand(String frameId, long timestamp, long seq) {
		super(seq);
		this.frameId = frameId;
		this.timestamp = timestamp;
	}

	public GoFrameCommand(String frameId, long timestamp) {
		this.frameId = frameId;
		this.timestamp = timestamp;
	}

	public final void setExecutor(CommandExecutor<GoFrameCommand> executor) {
		this.executor = executor;
	}

	public final String getFrameId() {
		return frameId;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	public int onExecute() {
		if (TextUtils.isEmpty(frameId)) {
			Logger.d("TCN:TPro:TCmd:GoFrameCommand", "frame id is empty");
			return 2;
		}

		if (executor != null) {
			return executor.onExecute(this);
		}

		return 2;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	public String toString() {
		return "GoFrameCommand{" + "frameId=" + frameId + "}" + super.toString();
	}
}
