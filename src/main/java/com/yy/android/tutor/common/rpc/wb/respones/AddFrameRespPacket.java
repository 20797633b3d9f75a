package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * Reply to a AddFrame request: the session reply header, then the frame id and the request's seq.
 */
public class AddFrameRespPacket extends SessionResponsePacket {
	public static final int URI = WhiteboardUri.kPacketAddFrameResp;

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

	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushString(frameId);
		pushInt64(getSeqId());
	}

	@Override
	public String toString() {
		return "AddFrameRespPacket{" +
				"frameId=" + frameId +
				"}" + super.toString();
	}
}
