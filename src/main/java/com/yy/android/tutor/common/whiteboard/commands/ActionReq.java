package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.whiteboard.api.WAction;

/**
 * A class-control action (begin or stop class and their acks): sent by this client, or received as a multicast.
 */
public class ActionReq extends WhiteboardAware {

	public final WAction action;

	public ActionReq(WAction action) {
		this.action = action;
	}

	public ActionReq(WAction action, long seq) {
		super(seq);
		this.action = action;
	}

	@Override
	public byte retryStrategy() {
		return getFlowDirection() == FLOW_OUT ? (byte) 20 : (byte) 0;
	}

	@Override
	public String toString() {
		return "ActionReq{action=" + action + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
