// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the answer to a QoS 1 PUBLISH (this client sends QoS 2 only).
package com.ibm.mqtt;

public class MqttPuback extends MqttPacket {

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
