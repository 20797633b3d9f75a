/*
 * Builds the outgoing type-17 packet, which has no body and serializes to only the three header
 * bytes taken from the base class.
 */
package com.ibm.mqtt;

public class MqttApplyToken extends MqttPacket {
	
	private String token = "";
	public String getToken() {
		return token;
	}

	public MqttApplyToken() {
		setMsgType((short) 17);
	}
	
	/**
	 * The pos argument is ignored and no body is read, so token always stays empty here.
	 */
	public MqttApplyToken(byte[] buffer, int pos) {
		super(buffer);
		setMsgType((short) 17);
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
