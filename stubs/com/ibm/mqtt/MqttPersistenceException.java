// Stands in for the MQTT client core's persistence exception (the maker's fork of an old IBM
// MQTT client).
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(String message) {
        super(message);
    }
}
