/*
 * Asks for the paint on one frame to be cleared for a given uid, with an optional sequence id.
 * onExecute delegates to the CommandExecutor given by setExecutor and returns 2 when none is set.
 * ClearPaintResult matches it by frame id alone, so the uid plays no part in matching.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;

public class ClearPaintCommand extends WhiteboardAware {

	private String frameId;
	private PlatformUid.Uid uid;
	private CommandExecutor<ClearPaintCommand> executor;

	public ClearPaintCommand(String frameId, PlatformUid.Uid uid) {
		this.frameId = frameId;
		this.uid = uid;
	}

	public ClearPaintCommand(String frameId, PlatformUid.Uid uid, long seq) {
		super(seq);
		this.frameId = frameId;
		this.uid = uid;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	public final void setExecutor(CommandExecutor<ClearPaintCommand> executor) {
		this.executor = executor;
	}

	@Override
	protected int onExecute() {
		return executor != null ? executor.onExecute(this) : 2;
	}

	public final String getFrameId() {
		return frameId;
	}

	public final PlatformUid.Uid getUid() {
		return uid;
	}

}
