/*
 * Paint command that erases the paint named by paintId on a frame, with a stroke id, the
 * initiator's uid and an optional sequence id. It makes no checks of its own: onExecute hands
 * itself to the CommandExecutor given by setExecutor and returns 2 if none is set.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;

public class EraseCommand extends PaintCommand {

	private final String paintId;
	private CommandExecutor<EraseCommand> executor;

	public EraseCommand(PlatformUid.Uid initiator, String frameId, String strokeId, String paintId, long seq) {
		super(initiator, frameId, strokeId, seq);
		this.paintId = paintId;
	}

	public EraseCommand(PlatformUid.Uid initiator, String frameId, String strokeId, String paintId) {
		super(initiator, frameId, strokeId);
		this.paintId = paintId;
	}

	public final String getPaintId() {
		return paintId;
	}

	public final void setExecutor(CommandExecutor<EraseCommand> executor) {
		this.executor = executor;
	}

	@Override
	protected int onExecute() {
		return executor != null ? executor.onExecute(this) : 2;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	@Override
	public String toString() {
		return "EraseCommand{" + "ErasedPaintId=" + paintId + '}' + super.toString();
	}
}
