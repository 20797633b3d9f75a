// Stands in for the MQTT client core's client interface (the maker's fork of an old IBM MQTT
// client).
package com.ibm.mqtt;

public interface IMqttClient {
    void registerLog(ILogger logger);
    void connect(MqttContext context, short keepAlive) throws MqttException;
    void disconnect() throws MqttException;
    boolean isConnected();
    void terminate();
}
