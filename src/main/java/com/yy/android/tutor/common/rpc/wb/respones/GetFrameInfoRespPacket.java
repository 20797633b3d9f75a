/*
 * Decodes a frame info reply: a nested FrameInfo, a short clear_happened value and a sequence id,
 * all read after the session header.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class GetFrameInfoRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketGetFrameInfoResp;

	public FrameInfo frameInfo;

	public short clear_happened;

	public long msec;

	/**
	 * popMarshallable returns a general result that is cast to FrameInfo. The nested FrameInfo
	 * must be fully consumed before clear_happened and the sequence id can be read at the right
	 * offsets.
	 */
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		frameInfo = (FrameInfo) popMarshallable(FrameInfo.class);
		clear_happened = popShort();
		setSeqId(popInt64());
	}

	public FrameInfo getFrameInfo() {
		return frameInfo;
	}

	@Override
	public String toString() {
		return "GetFrameInfoRespPacket{" +
				"frameInfo=" + frameInfo +
				", clear_happened=" + clear_happened +
				", msec=" + msec +
				"}" + super.toString();
	}
}
