package com.yy.android.tutor.common.whiteboard.commands;

import java.util.Collection;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

public final class AddFramesAfterResult extends ResponseResult {

	/** ids of created frames */
	private final Collection<String> frameIds;

	public AddFramesAfterResult(long seq, int uri, WPacket packBody, boolean succeed, Collection<String> frameIds) {
		super(seq, uri, null, succeed);
		this.frameIds = frameIds;
	}

	@Override
	protected final boolean doMatch(Command2 command) {
		if (!(command instanceof AddFramesAfterCommand)) {
			return false;
		}
		// The request carries no frame ids (the server makes them), so the reply is told from
		// other pending inserts by the sequence id it carries back.
		return ((AddFramesAfterCommand) command).getFrames().size() == frameIds.size()
				&& command.getSeqId() == getSeqId();
	}
}
