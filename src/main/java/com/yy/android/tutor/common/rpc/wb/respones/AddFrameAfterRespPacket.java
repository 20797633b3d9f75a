/*
 * Decodes the reply to adding frames after a given point: after the session response header it
 * reads a list of BasicFrameInfo entries that getFrames hands out.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.Collection;

public class AddFrameAfterRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketAddFramesAfterResp;
	private Collection<BasicFrameInfo> mFrameInfoPackets;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		// The element count uses a short-sized length prefix, and each entry is decoded by
		// BasicFrameInfo.unmarshall. getFrames returns this same collection, not a copy.
		mFrameInfoPackets = popCollection(ArrayList.class, BasicFrameInfo.class,
				Marshallable.LengthType.E_SHORT, "utf-8");
	}

	public Collection<BasicFrameInfo> getFrames() {
		return mFrameInfoPackets;
	}

	@Override
	public String toString() {
		return "AddFrameAfterRespPacket{}" + super.toString();
	}
}
