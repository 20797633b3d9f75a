// Stands in for the MQTT client core's store interface (the maker's fork of an old IBM MQTT
// client), here the push token's file.
package com.ibm.mqtt;

public interface MqttPersistence {
    void open(String name) throws MqttPersistenceException;
    void close();
    String loadToken();
    void saveToken(String token);
}
