/*
 * Wraps a frame to be added to the whiteboard, with its timestamp and an optional sequence id, and
 * hands execution to a CommandExecutor supplied through setExecutor. onExecute first refuses a
 * frame whose id is empty, then delegates to the executor; with no executor it returns the same
 * code 2 as the refused case.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import android.text.TextUtils;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;

public class AddFrameCommand extends WhiteboardAware implements Command2 {

	private final Frame frame;

	private final long timestamp;

	private CommandExecutor<AddFrameCommand> executor;

	public AddFrameCommand(Frame frame, long timestamp, long seq) {
		super(seq);
		this.timestamp = timestamp;
		this.frame = frame;
	}

	/**
	 * A null frame is rejected here because onExecute and toString both read the frame.
	 */
	public AddFrameCommand(Frame frame, long timestamp) {
		if (frame == null) {
			throw new NullPointerException("frame is null");
		}
		this.timestamp = timestamp;
		this.frame = frame;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	public final void setExecutor(CommandExecutor<AddFrameCommand> executor) {
		this.executor = executor;
	}

	public final Frame getFrame() {
		return frame;
	}

	@Override
	protected int onExecute() {
		if (TextUtils.isEmpty(frame.getId())) {
			Logger.d("TCN:TPro:TCmd:AddFrameCommand", "frame id is empty, will not execute or retry.");
			return 2;
		}

		if (executor != null) {
			return executor.onExecute(this);
		}

		return 2;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return "AddFrameCommand{" + "frame=" + frame + '}' + super.toString();
	}

}
