/*
 * Carries the server's reply to a paint request so the command layer can pair it with the pending
 * command. doMatch accepts only a PaintCommand whose frame id and paint id both equal the ones
 * this reply was built with.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.CommandObject;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.utils.StringUtils;

/**
 * Reply to a paint request; it matches the paint command with the same frame and paint id.
 */
public class PaintResult extends ResponseResult {

	public final String frameId;
	public final String paintId;

	public PaintResult(long seqId, int uri, WPacket response, boolean succeed, String frameId, String paintId) {
		super(seqId, uri, response, succeed);
		this.frameId = frameId;
		this.paintId = paintId;
	}

	@Override
	protected boolean doMatch(CommandObject command) {
		if (!(command instanceof PaintCommand)) {
			return false;
		}
		PaintCommand paint = (PaintCommand) command;
		// Both ids must agree. A reply for another stroke on the same frame does not match, and
		// neither does the same paint id on another frame.
		return StringUtils.isEqual(paint.getFrameId(), frameId) && StringUtils.isEqual(paint.getPaintId(), paintId);
	}

	@Override
	public String toString() {
		return "PaintResult{frameId=" + frameId + ", paintId=" + paintId + "}" + super.toString();
	}
}
