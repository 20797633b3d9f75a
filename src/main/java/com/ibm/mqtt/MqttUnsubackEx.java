package com.ibm.mqtt;

/**
 * Implementation of the unsubscribe reply packet.
 * Sent by the server to reply to unsubscribe packet. There is no payload.
 */

public class MqttUnsubackEx extends MqttPacket {
    /**
     * Constructor - create an empty unsuback packet.
     */

    public MqttUnsubackEx() {
        // The message type is fixed at 32 for every instance.
        setMsgType((short) 32);
    }

    /**
     * Constructor - generate an unsuback packet from a incoming byte array.
     */
    public MqttUnsubackEx(byte[] data, int dataOffset) {
        // dataOffset must point at the 8-byte message id.
        super(data);
        setMsgType((short) 32);
        setMsgId(MqttUtils.toLong(data, dataOffset));
    }

    /**
     * Create the correct MqttProcessor to process this received packet.
     */
    @Override
    public void process(MqttProcessor process)
            throws MqttException {

        if (null == process)
            Trace.print("[pushsdk] MqttProcessor null");

        else
            process.process(this);
    }

    /**
     * Convert this packet into a byte array suitable for sending over a Socket.
     */
    @Override
    public byte[] toBytes() {

        // Create the body bytes - unsuback have no payload.
        message = new byte[11];

        // Form the header and get it in byte form.
        byte[] header = super.toBytes();

        // Populate the message array
        System.arraycopy(header, 0, message, 0, 3);

        // message is 3 header bytes plus 8 id bytes; a longer id array makes arraycopy throw.
        byte[] msgIdBytes = MqttUtils.LongToUTF(getMsgId());
        System.arraycopy(msgIdBytes, 0, message, 3, msgIdBytes.length);

        // Runs only after message holds its final contents.
        createMsgLength();
        return message;

    }
}
