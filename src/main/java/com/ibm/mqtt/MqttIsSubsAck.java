/*
 * Represents the type-16 reply, whose single body byte says whether the client is subscribed. The
 * class decodes that flag, passes itself to the processor, and can encode the flag again.
 */
package com.ibm.mqtt;

public class MqttIsSubsAck extends MqttPacket {
	
	private boolean isSubs = false;

	

	public MqttIsSubsAck() {
		setMsgType((short) 16);
	}
	
	public MqttIsSubsAck(byte[] buffer, int pos) {
		super(buffer);
		setMsgType((short) 16);
		
		// Any nonzero byte counts as subscribed; only 0 means false.
		if (buffer[pos] == 0) {
            isSubs = false;
        } else {
            isSubs = true;
        }
	}


	@Override
	public void process(MqttProcessor p) throws MqttException {
		if (p == null) {
            Trace.print("[pushsdk] MqttProcessor null");
        } else {
            p.process(this);
        }
	}

	@Override
	public byte[] toBytes() {

		byte[] variableByte = new byte[1];
		// Encodes the flag as exactly 1 or 0, which with the header makes a four-byte message.
		variableByte[0] = (byte) (isSubs ? 1 : 0);
		
		this.message = new byte[3 + variableByte.length];
		System.arraycopy(super.toBytes(), 0, message, 0, 3);
		System.arraycopy(variableByte, 0, message, 3, variableByte.length);
		
		this.createMsgLength();
		
		return this.message;
	}

	boolean isSubs(){
		return isSubs;
	}
	
}
