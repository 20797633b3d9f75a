/*
 * Builds the type-15 query packet, which has no body and serializes to only the three header
 * bytes.
 */
package com.ibm.mqtt;

public class MqttIsSubs extends MqttPacket {
	

	public MqttIsSubs() {
		setMsgType((short) 15);
	}
	
	public MqttIsSubs(byte[] buffer, int pos) {
		super(buffer);
		setMsgType((short) 15);
		
	}


	@Override
	public void process(MqttProcessor p) {
	}

	@Override
	public byte[] toBytes() {

		byte[] variableByte = new byte[0];
		
		this.message = new byte[3 + variableByte.length];
		System.arraycopy(super.toBytes(), 0, message, 0, 3);
		
		this.createMsgLength();
		
		return this.message;
	}
	
}
