/*
 * Server reply to an AddFrameCommand that carries the id of the created frame.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.utils.StringUtils;

public final class AddFrameResult extends ResponseResult {

	/** id of created frame */
	private final String frameId;

	public AddFrameResult(long seq, int uri, WPacket packBody, boolean succeed, String frameId) {
		super(seq, uri, null, succeed);
		this.frameId = frameId;
	}

	public final String getFrameId() {
		return frameId;
	}

	/**
	 * Any command that is not an AddFrameCommand is refused before the cast. An AddFrameCommand
	 * fits only when its frame id equals the returned id, compared with StringUtils.isEquals.
	 */
	@Override
	protected final boolean doMatch(Command2 command) {
		if (!(command instanceof AddFrameCommand)) {
			return false;
		}
		return StringUtils.isEquals(((AddFrameCommand) command).getFrame().getId(), frameId);
	}
}
