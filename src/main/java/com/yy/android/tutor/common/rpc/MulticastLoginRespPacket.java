/*
 * Login response: after the base response code and serial, it reads one int that
 * getHeartbeatInterval returns; it stays 0 until unmarshalled.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastLoginRespPacket extends MulticastRespPacketBase {

	public final static int kUri = 0x10003;
	
	
	private int heartbeatInterval;

	
	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		
		heartbeatInterval = popInt();
	}
}
