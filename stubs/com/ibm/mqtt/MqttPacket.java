// Stands in for the MQTT client core's packet base (the maker's fork of an old IBM MQTT client,
// served by no registry). Wire form: byte 0 the message type, byte 1 the flags (dup 8, qos 2|4,
// retain 1), byte 2 reserved, then the remaining length (1 to 4 bytes, base 128) and the body.
// Message ids are 8 bytes.
package com.ibm.mqtt;

public abstract class MqttPacket {

    public byte[] message;
    private short msgType;
    private long msgId;
    private int qos;

    public MqttPacket() {
    }

    public MqttPacket(byte[] data) {
        message = data;
        if (data != null && data.length > 1) {
            qos = (data[1] >> 1) & 3;
        }
    }

    public void setMsgType(short type) {
        msgType = type;
    }

    public short getMsgType() {
        return msgType;
    }

    public void setMsgId(long id) {
        msgId = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setQoS(int qos) {
        this.qos = qos;
    }

    public int getQoS() {
        return qos;
    }

    /** The 3 header bytes; subclasses put them before their body. */
    public byte[] toBytes() {
        return header();
    }

    private byte[] header() {
        return new byte[] {(byte) msgType, (byte) (qos << 1), 0};
    }

    /** Puts the remaining length between the 3 header bytes and the body of message. */
    protected void createMsgLength() {
        int length = message.length - 3;
        byte[] digits = new byte[4];
        int n = 0;
        do {
            byte digit = (byte) (length % 128);
            length /= 128;
            digits[n++] = (byte) (length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        byte[] out = new byte[message.length + n];
        System.arraycopy(message, 0, out, 0, 3);
        System.arraycopy(digits, 0, out, 3, n);
        System.arraycopy(message, 3, out, 3 + n, message.length - 3);
        message = out;
    }

    /** A packet that is only a header and an 8-byte message id (PUBREC, PUBREL, PUBCOMP ...). */
    protected byte[] idPacket() {
        message = MqttUtils.concatArray(header(), MqttUtils.LongToUTF(msgId));
        createMsgLength();
        return message;
    }

    public abstract void process(MqttProcessor processor) throws MqttException;
}
