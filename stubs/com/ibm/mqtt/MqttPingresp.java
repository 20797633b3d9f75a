// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the answer to a ping: no body.
package com.ibm.mqtt;

public class MqttPingresp extends MqttPacket {

    public MqttPingresp() {
        setMsgType((short) 13);
    }

    public MqttPingresp(byte[] data, int offset) {
        super(data);
        setMsgType((short) 13);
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
