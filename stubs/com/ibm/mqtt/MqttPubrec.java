// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the receiver's first answer to a QoS 2 PUBLISH: its 8-byte message id.
package com.ibm.mqtt;

public class MqttPubrec extends MqttPacket {

    public MqttPubrec() {
        setMsgType((short) 5);
    }

    public MqttPubrec(byte[] data, int offset) {
        super(data);
        setMsgType((short) 5);
        setMsgId(MqttUtils.toLong(data, offset));
    }

    @Override
    public byte[] toBytes() {
        return idPacket();
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
