/*
 * Carries extended info as an integer type plus a string, and can both decode and encode them. It
 * extends ResponsePacket rather than SessionResponsePacket, so its header holds a response code
 * but no session id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class ExtendInfoRespPacket extends ResponsePacket {

	public static final int URI = WhiteboardUri.kPacketExtendInfoResp;

	public int infoType;
	public String info;

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		infoType = popInt();
		info = popString();
	}

	/**
	 * Mirrors onUnmarshall, infoType then info, so written packets read back unchanged.
	 */
	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushInt(infoType);
		pushString(info);
	}

	public int getInfoType() {
		return infoType;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "ExtendInfoRespPacket{" +
				"infoType=" + infoType +
				", info='" + info + '\'' +
				'}';
	}
}
