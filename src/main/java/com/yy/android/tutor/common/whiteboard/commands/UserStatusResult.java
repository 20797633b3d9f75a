/*
 * Reply to a user status request. It matches only a UserStatusCommand whose sequence id equals the
 * reply's own.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

/**
 * Reply to a user status request.
 */
public class UserStatusResult extends ResponseResult {

	public UserStatusResult(long seqId, int uri, WPacket response, boolean succeed) {
		super(seqId, uri, response, succeed);
	}

	@Override
	protected boolean doMatch(Command2 command) {
		return command instanceof UserStatusCommand && command.getSeqId() == getSeqId();
	}
}
