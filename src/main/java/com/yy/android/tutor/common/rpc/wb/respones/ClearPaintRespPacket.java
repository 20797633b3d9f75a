/*
 * Carries the reply to clearing paint on a frame. It both decodes and encodes a frame id followed
 * by the sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class ClearPaintRespPacket extends SessionResponsePacket {
	public static final int URI = WhiteboardUri.kPacketClearPaintResp;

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

	/**
	 * Writes in the same order that onUnmarshall reads, frame id then sequence id, so an encoded
	 * packet decodes back to the same values. Changing one side without the other breaks that
	 * round trip.
	 */
	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushString(frameId);
		pushInt64(getSeqId());
	}

	@Override
	public String toString() {
		return "ClearPaintRespPacket{" +
				"frameId=" + frameId +
				"}" + super.toString();
	}
}
