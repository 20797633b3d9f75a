/*
 * Reply type for login and logout requests, paired with them by command type only.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

/** result matching a login or logout request */
public final class CommandPairResult extends ResponseResult {

	public CommandPairResult(long seq, int uri, WPacket packBody, boolean succeed) {
		super(seq, uri, packBody, succeed);
	}

	/**
	 * No sequence id or field is compared, so a single reply passes this check for every LoginReq2
	 * or LogoutReq2 it is tested against.
	 */
	@Override
	protected final boolean doMatch(Command2 command) {
		return command instanceof LoginReq2 || command instanceof LogoutReq2;
	}
}
