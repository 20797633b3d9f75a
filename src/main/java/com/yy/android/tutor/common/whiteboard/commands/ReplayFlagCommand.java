/*
 * Wraps a begin or end mark packet read from a recording as an incoming command. It takes the
 * packet's sequence id, needs no session, and its onExecute always returns 1.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.wb.requests.ReplayFlagPacket;

/**
 * A begin or end mark read from a recording.
 */
public class ReplayFlagCommand extends WhiteboardAware {

	public final ReplayFlagPacket packet;

	public ReplayFlagCommand(ReplayFlagPacket packet) {
		super(packet.getSeqId());
		this.packet = packet;
	}

	@Override
	public boolean needSession() {
		return false;
	}

	@Override
	public String toString() {
		return "ReplayFlagCommand{packet=" + packet + "}" + super.toString();
	}

	@Override
	protected int onExecute() {
		return 1;
	}
}
