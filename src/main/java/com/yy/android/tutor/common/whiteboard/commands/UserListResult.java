/*
 * Reply to a user list request. It matches any GetUserListReq whatever its sequence id, unlike the
 * message and status replies, which also compare the sequence.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

/**
 * Reply to a user list request.
 */
public class UserListResult extends ResponseResult {

	public UserListResult(long seqId, int uri, WPacket response, boolean succeed) {
		super(seqId, uri, response, succeed);
	}

	@Override
	protected boolean doMatch(Command2 command) {
		return command instanceof GetUserListReq;
	}
}
