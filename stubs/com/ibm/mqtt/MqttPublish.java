// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// PUBLISH: the topic, the 8-byte message id when QoS is above 0, then the payload.
package com.ibm.mqtt;

public class MqttPublish extends MqttPacket {

    public String topicName;
    private byte[] payload = new byte[0];

    public MqttPublish() {
        setMsgType((short) 3);
    }

    public MqttPublish(byte[] data, int offset) {
        super(data);
        setMsgType((short) 3);
        topicName = MqttUtils.UTFToString(data, offset);
        offset += 2 + (MqttUtils.toShort(data, offset) & 0xFFFF);
        if (getQoS() > 0) {
            setMsgId(MqttUtils.toLong(data, offset));
            offset += 8;
        }
        payload = MqttUtils.SliceByteArray(data, offset, data.length - offset);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public byte[] toBytes() {
        message = MqttUtils.concatArray(super.toBytes(), MqttUtils.StringToUTF(topicName));
        if (getQoS() > 0) {
            message = MqttUtils.concatArray(message, MqttUtils.LongToUTF(getMsgId()));
        }
        message = MqttUtils.concatArray(message, payload);
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
