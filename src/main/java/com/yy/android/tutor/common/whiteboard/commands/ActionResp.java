/*
 * Reply to a class-control action; doMatch pairs it with the ActionReq whose action carries the
 * same request id.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.ResponseResult;

import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.whiteboard.api.WAction;

/**
 * Reply to a class-control action, carrying the action it answers.
 */
public class ActionResp extends ResponseResult {

	public final WAction action;

	public ActionResp(long seqId, int uri, WPacket response, boolean succeed, WAction action) {
		super(seqId, uri, response, succeed);
		this.action = action;
	}

	@Override
	protected boolean doMatch(Command2 command) {
		// Any other command type, or a different reqId, does not match; StringUtils.isEqual
		// compares the two ids.
		return command instanceof ActionReq && StringUtils.isEqual(((ActionReq) command).action.reqId, action.reqId);
	}
}
