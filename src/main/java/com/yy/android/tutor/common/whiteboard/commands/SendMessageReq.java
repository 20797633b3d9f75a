/*
 * An outgoing command that holds the target user ids and a key-value message. It takes the next
 * sequence of the default group, which SendMessageResult compares against, and its onExecute
 * always returns 1.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.KeyValue;

import java.util.ArrayList;

/**
 * Sends a key-value message to the given users of the session.
 */
public class SendMessageReq extends WhiteboardAware {

	private final ArrayList<Long> target;
	private final KeyValue message;

	public SendMessageReq(ArrayList<Long> target, KeyValue message) {
		this.target = target;
		this.message = message;
	}

	public ArrayList<Long> getTarget() {
		return target;
	}

	public KeyValue getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "SendMessageReq{target=" + target + ", message=" + message + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
