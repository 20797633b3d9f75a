/*
 * Parent of multicast requests: after the parent's fields, each request writes the constant
 * kSerial string, before its own fields.
 */
package com.yy.android.tutor.common.rpc;

public abstract class MulticastReqPacketBase extends MulticastPacketBase {
	
	public static final int TerminalAndroid = 2000;
	public static final String kSerial = "";

	@Override
	protected void onMarshall() {
		super.onMarshall();
		
		pushString16(kSerial);
	}
	
}
