/*
 * Reply that matches either a FrameIdCommand or a RestoreSessionCommand by type only, so one reply
 * kind serves both requests and no id or sequence number is compared.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

public final class FrameIdResult extends ResponseResult {

	public FrameIdResult(long seq, int uri, WPacket packBody, boolean succeed) {
		super(seq, uri, packBody, succeed);
	}

	@Override
	protected final boolean doMatch(Command2 command) {
		return command instanceof FrameIdCommand || command instanceof RestoreSessionCommand;
	}
}
