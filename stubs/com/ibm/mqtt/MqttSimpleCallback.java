// Stands in for the MQTT client core's callback (the maker's fork of an old IBM MQTT client, whose
// callback also has onError).
package com.ibm.mqtt;

public interface MqttSimpleCallback {
    void connectionLost() throws Exception;
    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
    void onError(int code, String message);
}
