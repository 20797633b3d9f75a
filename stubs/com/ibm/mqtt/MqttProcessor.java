// Stands in for the MQTT client core's packet handler interface (the maker's fork of an old IBM
// MQTT client): one method per packet a connection can receive.
package com.ibm.mqtt;

public interface MqttProcessor {
    boolean supportTopicNameCompression();
    void process(MqttConnect packet) throws MqttException;
    void process(MqttConnack packet) throws MqttException;
    void process(MqttPublish packet) throws MqttException;
    void process(MqttPuback packet) throws MqttException;
    void process(MqttPubrec packet) throws MqttException;
    void process(MqttPubrel packet) throws MqttException;
    void process(MqttPubcomp packet) throws MqttException;
    void process(MqttSubscribe packet) throws MqttException;
    void process(MqttSuback packet) throws MqttException;
    void process(MqttUnsubscribe packet) throws MqttException;
    void process(MqttUnsuback packet) throws MqttException;
    void process(MqttPingreq packet) throws MqttException;
    void process(MqttPingresp packet) throws MqttException;
    void process(MqttDisconnect packet) throws MqttException;
    void process(MqttIsSubs packet) throws MqttException;
    void process(MqttIsSubsAck packet) throws MqttException;
    void process(MqttApplyToken packet) throws MqttException;
    void process(MqttApplyTokenAck packet) throws MqttException;
    void process(MqttLogOutAck packet) throws MqttException;
    void process(MqttSubscribeEx packet) throws MqttException;
    void process(MqttSubackEx packet) throws MqttException;
    void process(MqttUnsubscribeEx packet) throws MqttException;
    void process(MqttUnsubackEx packet) throws MqttException;
}
