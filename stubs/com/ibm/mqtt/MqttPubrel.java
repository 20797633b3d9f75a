// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the sender's answer to PUBREC: its 8-byte message id.
package com.ibm.mqtt;

public class MqttPubrel extends MqttPacket {

    public MqttPubrel() {
        setMsgType((short) 6);
    }

    public MqttPubrel(byte[] data, int offset) {
        super(data);
        setMsgType((short) 6);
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
