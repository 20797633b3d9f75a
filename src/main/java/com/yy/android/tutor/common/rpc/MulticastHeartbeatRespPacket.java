/*
 * Heartbeat response: after the base response code and serial, it reads one 64-bit timestamp that
 * getTimestamp returns.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastHeartbeatRespPacket extends MulticastRespPacketBase {

	public final static int kUri = 0x10013;
	
	private long timestamp;
	
	
	public long getTimestamp() {
		return timestamp;
	}


	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		
		timestamp = popInt64();
	}
}
