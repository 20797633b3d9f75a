// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// the standard UNSUBSCRIBE (this client sends MqttUnsubscribeEx).
package com.ibm.mqtt;

public class MqttUnsubscribe extends MqttPacket {

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
