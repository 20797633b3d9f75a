/*
 * Builds the heartbeat request with URI 0x10004; marshalling appends version, user type, channel
 * and subchannel, all zero since nothing here sets them, then the caller's timestamp.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastHeartbeatReqPacket extends MulticastReqPacketBase {

	public static final int kUri = 0x10004;
	
	private int version = 0;
	
	private int userType = 0;
	
	private int channelId = 0;
	
	private int subChannelId = 0;
	
	private long timestamp;
	
	public MulticastHeartbeatReqPacket() {
		super();
		
		this.setUri(kUri);
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long ts) {
		timestamp = ts;
	}
	
	@Override
	protected void onMarshall() {
		// Parent fields go first; the push order is the wire order.
		super.onMarshall();
		
		pushInt(version);
		pushInt(userType);
		pushInt(channelId);
		pushInt(subChannelId);
		pushInt64(timestamp);
	}

}
