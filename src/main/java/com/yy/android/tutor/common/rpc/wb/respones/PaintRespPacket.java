/*
 * Decodes the reply to a paint action and exposes the frame id and paint id as public fields, then
 * reads the sequence id. The class is also marked Serializable.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

import java.io.Serializable;

public class PaintRespPacket extends SessionResponsePacket implements Serializable {

	public static final int URI = WhiteboardUri.kPacketPaintResp;

	public String frameId;
	public String paintId;

	/**
	 * The frame id is read before the paint id; swapping these two lines would quietly exchange
	 * the strings.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		frameId = popString();
		paintId = popString();
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "PaintRespPacket{" +
				"frameId=" + frameId +
				", paintId=" + paintId +
				"}" + super.toString();
	}
}
