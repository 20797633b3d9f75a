// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the keep-alive ping: no body.
package com.ibm.mqtt;

public class MqttPingreq extends MqttPacket {

    public MqttPingreq() {
        setMsgType((short) 12);
    }

    public MqttPingreq(byte[] data, int offset) {
        super(data);
        setMsgType((short) 12);
    }

    @Override
    public byte[] toBytes() {
        message = super.toBytes();
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
