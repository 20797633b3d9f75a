/*
 * The packet and uri are public final fields set once in the constructor, with the sequence id
 * passed on to WhiteboardAware. needSession returns false, onExecute does no work and returns 1,
 * and toString shows the uri by name through WhiteboardUri.getUriName.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * carries a received whiteboard packet
 */
public class FlowInCommand extends WhiteboardAware {

	public final int uri;

	public final WPacket packet;

	public FlowInCommand(long seq, int uri, WPacket packet) {
		super(seq);
		this.uri = uri;
		this.packet = packet;
	}

	@Override
	public byte retryStrategy() {
		return 0;
	}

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
		return "FlowInCommand{" + "Uri=" + WhiteboardUri.getUriName(uri) + ",pack=" + packet + ',' + super.toString() + '}';
	}
}
