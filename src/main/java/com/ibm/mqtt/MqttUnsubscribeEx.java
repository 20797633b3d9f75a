package com.ibm.mqtt;

import java.util.Vector;

/**
 * Implementation of the unsubscribe packet.
 * The unsubscribe packet is sent to the server by the client to
 * unsubscribe from the topic id. After successful unsubscription,
 * the server will sent a matching unsuback packet.
 */

public class MqttUnsubscribeEx extends MqttPacket {

    public String clientId = null;
    public String appId = null;
    public long uid = 0;
    public String[] topics;

    /**
     * Constructor - create an empty unsubscribe packet.
     */
    public MqttUnsubscribeEx() {

        setMsgType((short) 31);
    }

    /**
     * Constructor - generate a unsubscribe packet from a incoming byte array.
     */
    public MqttUnsubscribeEx(byte[] data, int dataOffset) {
        // The layout matches MqttSubscribeEx without QoS bytes: message id, clientId, uid, appId,
        // then topics to the end of data.
        super(data);

        int offset = dataOffset;

        setMsgType((short) 31);
        setMsgId(MqttUtils.toLong(data, offset));
        offset += 8;

        clientId = MqttUtils.UTFToString(data, offset);
        // Advances by the 2-byte prefix plus the char count. This equals the byte length only for
        // single-byte characters.
        offset += clientId == null ? 2 : clientId.length() + 2;

        uid = MqttUtils.toLong(data, offset);
        offset += 8;

        appId = MqttUtils.UTFToString(data, offset);
        offset += appId == null ? 2 : appId.length() + 2;

        // Every string from offset onward is taken as a topic.
        Vector vTopics = MqttUtils.UTFToStrings(data,offset);
        int size = vTopics.size();

        topics = new String[size];

        for (int i=0; i<size; i++) {
            topics[i] = vTopics.elementAt(i).toString();
        }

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

    public void compressTopic() {
    }

    private void uncompressTopic() {
    }

    /**
     * Convert this packet into a byte array suitable for sending over a Socket.
     */
    @Override
    public byte[] toBytes()
    {
        // The size sums 3 header bytes, the id, clientId, uid, appId, and each encoded topic. The
        // write order must match the parsing constructor.
        int size,offset=0;

        byte[] msgIdBytes = MqttUtils.LongToUTF(getMsgId());

        byte[] clientIdBytes = MqttUtils.StringToUTF(clientId);
        size = 3;                    /* header */
        size += msgIdBytes.length; /* messageID len */
        size += clientIdBytes == null ? 2 : clientIdBytes.length;

        byte[] uidBytes = MqttUtils.LongToUTF(uid);
        size += uidBytes.length;

        byte[] appIdBytes = MqttUtils.StringToUTF(appId);
        size += appIdBytes == null ? 2 : appIdBytes.length;

        byte[][] topicsBytes = new byte[topics.length][];

        for (int i=0; i<topics.length; i++) {

            topicsBytes[i] = MqttUtils.StringToUTF(topics[i]);

            size += topicsBytes[i] == null ? 2 : topicsBytes[i].length;
        }

        // Create the body bytes.
        message = new byte[size];

        // Form the header and get it in byte form.
        byte[] header = super.toBytes();
        // Populate the message array
        System.arraycopy(header, 0, message, offset, 3);
        offset += 3;

        System.arraycopy(msgIdBytes, 0, message, offset, msgIdBytes.length);
        offset += msgIdBytes.length;

        System.arraycopy(clientIdBytes, 0, message, offset, clientIdBytes.length);
        offset += clientIdBytes.length;

        System.arraycopy(uidBytes, 0, message, offset, uidBytes.length);
        offset += uidBytes.length;

        System.arraycopy(appIdBytes, 0, message, offset, appIdBytes.length);
        offset += appIdBytes.length;

        for (int i=0; i<topics.length; i++) {

            System.arraycopy(topicsBytes[i], 0, message, offset, topicsBytes[i].length);
            offset += topicsBytes[i].length;

        }

        createMsgLength();
        return message;
    }

}
