// Stands in for the MQTT client core's exception (the maker's fork of an old IBM MQTT client).
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(String message) {
        super(message);
    }

    public MqttException(String message, Throwable cause) {
        super(message, cause);
    }
}
