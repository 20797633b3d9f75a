/*
 * Online message notice with URI 0x10010; after the base fields are read, it hands the outer
 * buffer's whole backing array to a new MulticastMessagePacket to decode.
 */
package com.yy.android.tutor.common.rpc;

public class MulticastOnlineMessagePacket extends MulticastPacketBase {

	public static final int kUri = 0x10010;
	
	private MulticastMessagePacket message;
	
	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		
		message = new MulticastMessagePacket();
		message.unmarshall(mBuffer.array());
	}


	public MulticastMessagePacket getMessage() {
		return message;
	}
}
