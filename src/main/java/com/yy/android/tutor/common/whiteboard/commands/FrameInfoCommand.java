/*
 * Carries a FrameInfo and delegates execution to a CommandExecutor set through setExecutor. A
 * frame info with an empty frame id is refused before the executor is reached, and a missing
 * executor gives the same code 2.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import android.text.TextUtils;

import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.utils.Logger;

public class FrameInfoCommand extends WhiteboardAware {

	private final FrameInfo frameInfo;
	private CommandExecutor<FrameInfoCommand> executor;

	public FrameInfoCommand(long msec, FrameInfo frameInfo, long seq) {
		super(seq);
		this.frameInfo = frameInfo;
	}

	public FrameInfoCommand(FrameInfo frameInfo, long timestamp) {
		this.frameInfo = frameInfo;
	}

	public final FrameInfo getFrameInfo() {
		return frameInfo;
	}

	@Override
	public byte retryStrategy() {
		return 10;
	}

	public final void setExecutor(CommandExecutor<FrameInfoCommand> executor) {
		this.executor = executor;
	}

	@Override
	protected int onExecute() {
		// frameInfo must be non-null, since neither constructor checks it and this call
		// dereferences it.
		if (TextUtils.isEmpty(frameInfo.getFrameId())) {
			Logger.d("TCN:TPro:TCmd:FrameInfoCommand", "frame id is empty, will not execute or retry.");
			return 2;
		}

		if (executor != null) {
			return executor.onExecute(this);
		}

		return 2;
	}
}
