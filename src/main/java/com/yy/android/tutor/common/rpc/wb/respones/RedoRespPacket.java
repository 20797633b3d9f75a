/*
 * Decodes the redo reply: after the session header it reads the affected frame id, then takes the
 * sequence id from the trailing 64-bit value.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class RedoRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketRedoResp;

	private String frameId;

	public String getFrameId() {
		return frameId;
	}

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		frameId = popString();
		setSeqId(popInt64());
	}
}
