/*
 * Reply to a ClearPaintCommand, holding the id of the frame that was cleared.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * clear command result
 */
public final class ClearPaintResult extends ResponseResult {

	private String frameId;

	public ClearPaintResult(long seq, int uri, WPacket packBody, boolean succeed, String frameId) {
		super(seq, uri, packBody, succeed);
		this.frameId = frameId;
	}

	/**
	 * Only frame ids are compared, through StringUtils.isEquals, so two pending clears on the same
	 * frame for different uids would both pass this check.
	 */
	@Override
	protected final boolean doMatch(Command2 command) {
		if (!(command instanceof ClearPaintCommand)) {
			return false;
		}

		ClearPaintCommand clear = (ClearPaintCommand) command;
		return StringUtils.isEquals(frameId, clear.getFrameId());
	}

	@Override
	public final String toString() {
		return "ClearPaintResult{" + "frameId='" + frameId + '\'' + '}';
	}
}
