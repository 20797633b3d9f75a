/*
 * Represents the type-18 reply, which carries a token string. The token is decoded from a received
 * buffer and passed to the processor; MqttProtocolHandler then stores it on the client through
 * setPushToken.
 */
package com.ibm.mqtt;

public class MqttApplyTokenAck extends MqttPacket {
	
	private String token = "";
	public String getToken() {
		return token;
	}

	public MqttApplyTokenAck() {
		setMsgType((short) 18);
	}
	
	public MqttApplyTokenAck(byte[] buffer, int pos) {
		super(buffer);
		setMsgType((short) 18);
		
		// The token is read as a UTF string starting at pos in the full packet buffer.
		token = MqttUtils.UTFToString(buffer, pos);
	}


	@Override
	public void process(MqttProcessor p) throws MqttException {
		// With a null processor the packet is only traced, so the token goes nowhere.
		if (p == null) {
            Trace.print("paramMqttProcessor null");
        } else {
            p.process(this);
        }
	}
	
	public int writeToFile(String fname) {
		return 0;
	}

	/**
	 * The token, as a length-prefixed UTF-8 string, follows the 3-byte header.
	 */
	@Override
	public byte[] toBytes() {

		byte[] variableByte = MqttUtils.StringToUTF(token);
		
		this.message = new byte[3 + variableByte.length];
		System.arraycopy(super.toBytes(), 0, message, 0, 3);
		System.arraycopy(variableByte, 0, message, 3, variableByte.length);
		
		this.createMsgLength();
		
		return this.message;
	}
	
}
