/*
 * Decodes a command reply that holds a single integer command code after the session response
 * header.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class CommandRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketCommandResp;

	private int cmd;

	public CommandRespPacket(){
		setUri(URI);
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * Unlike most sibling replies, no trailing sequence id is popped here, only the command code.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		cmd = popInt();
	}

	@Override
	public String toString() {
		return "CommandRespPacket{" +
				"cmd=" + cmd +
				"}" + super.toString();
	}
}
