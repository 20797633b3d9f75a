// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the standard SUBSCRIBE (this client sends MqttSubscribeEx).
package com.ibm.mqtt;

public class MqttSubscribe extends MqttPacket {

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
