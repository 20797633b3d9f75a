/*
 * Reply to a GoFrameCommand that carries the target frame id. It matches when that id equals the
 * command's frame id, compared with StringUtils.isEquals, and never matches any other command
 * type.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.utils.StringUtils;

public final class GoFrameResult extends ResponseResult {

	private String frameId;

	public GoFrameResult(long seq, int uri, WPacket packBody, boolean succeed, String frameId) {
		super(seq, uri, null, succeed);
		this.frameId = frameId;
	}

	@Override
	public final boolean doMatch(Command2 command) {
		if (!(command instanceof GoFrameCommand)) {
			return false;
		}

		return StringUtils.isEquals(((GoFrameCommand) command).getFrameId(), frameId);
	}
}
