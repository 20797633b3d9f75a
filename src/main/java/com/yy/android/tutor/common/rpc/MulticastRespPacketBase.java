/*
 * Parent of multicast responses: after the parent's fields it reads a short response code and a
 * serial string, ahead of subclass fields; getRespCode widens the short to int.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastRespPacketBase extends MulticastPacketBase {
	
	private short respCode;
	private String serial;

	public MulticastRespPacketBase() {
		super();
	}

	
	public int getRespCode() {
		return respCode;
	}


	public String getSerial() {
		return serial;
	}


	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		
		respCode = popShort();
		serial = popString16();
	}
}
