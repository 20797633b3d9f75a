// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the receiver's last answer to a QoS 2 PUBLISH: its 8-byte message id.
package com.ibm.mqtt;

public class MqttPubcomp extends MqttPacket {

    public MqttPubcomp() {
        setMsgType((short) 7);
    }

    public MqttPubcomp(byte[] data, int offset) {
        super(data);
        setMsgType((short) 7);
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
