package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * push out a whiteboard related packet
 */
public class FlowOutCommand extends WhiteboardAware {
	/** the packet type of outgoing packet */
	public final int uri;

	/** the outgoing packet */
	public final WPacket packet;

	/**
	 * Built without a timeout, unlike FlowInCommand.
	 */
	public FlowOutCommand(int uri, WPacket packet) {
		this.uri = uri;
		this.packet = packet;
	}

	@Override
	public byte retryStrategy() {
		return 0;
	}

	/**
	 * Runs without a session; onExecute returns 1 without doing anything with the packet itself.
	 */
	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	protected int onExecute() {
		return 1;
	}

	@Override
	public String toString() {
		return "FlowOutCommand{" + "Uri=" + WhiteboardUri.getUriName(uri) + "pack=" + packet + '}' + super.toString();
	}
}
