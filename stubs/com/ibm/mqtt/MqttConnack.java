// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the server's answer to CONNECT: a reserved byte, then the return code (0 accepted).
package com.ibm.mqtt;

public class MqttConnack extends MqttPacket {

    public int returnCode;

    public MqttConnack() {
        setMsgType((short) 2);
    }

    public MqttConnack(byte[] data, int offset) {
        super(data);
        setMsgType((short) 2);
        returnCode = data[offset + 1];
    }

    @Override
    public byte[] toBytes() {
        message = MqttUtils.concatArray(super.toBytes(), new byte[] {0, (byte) returnCode});
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
