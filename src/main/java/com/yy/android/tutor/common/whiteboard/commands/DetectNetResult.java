/*
 * Reply to a link probe. doMatch pairs it with any DetectNetReq whose payload equals the echoed
 * one, so two probes with the same payload both match one reply.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

/**
 * Reply to a link probe, carrying the echoed payload.
 */
public class DetectNetResult extends ResponseResult {

	public final int payload;

	public DetectNetResult(long seqId, int uri, WPacket response, boolean succeed, int payload) {
		super(seqId, uri, response, succeed);
		this.payload = payload;
	}

	@Override
	protected boolean doMatch(Command2 command) {
		return command instanceof DetectNetReq && ((DetectNetReq) command).getPayload() == payload;
	}
}
