// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the client ends the session: no body.
package com.ibm.mqtt;

public class MqttDisconnect extends MqttPacket {

    public MqttDisconnect() {
        setMsgType((short) 14);
    }

    public MqttDisconnect(byte[] data, int offset) {
        super(data);
        setMsgType((short) 14);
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
