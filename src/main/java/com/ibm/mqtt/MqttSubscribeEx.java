package com.ibm.mqtt;

import java.util.Vector;

/**
 * Implementation of the subscribe packet.
 * The subscribe packet is sent to the server by the client to
 * subscribe to the topic id. After successful subscription,
 * the server will sent a matching suback packet.
 */

public class MqttSubscribeEx extends MqttPacket {

    public String clientId = null;
    public String appId = null;
    public long uid = 0;
    public String[] topics;
    public byte topicsQoS[];


    /**
     * Constructor - create an empty subscribe packet.
     */
    public MqttSubscribeEx() {
        // The message type is fixed at 29 for every instance.
        setMsgType((short) 29);
    }

    /**
     * Constructor - generate a subscribe packet from a incoming byte array.
     */
    public MqttSubscribeEx(byte[] data, int dataOffset) {
        // The field order is message id (8 bytes), clientId, uid (8 bytes), appId, then the topics
        // each followed by QoS; toBytes writes the same order.
        super(data);

        int offset = dataOffset;

        setMsgType((short) 29);
        setMsgId(MqttUtils.toLong(data, offset));
        offset += 8;

        clientId = MqttUtils.UTFToString(data, offset);
        // Advances by the 2-byte prefix plus the char count, e.g. "abc" gives 5. This equals the
        // byte length only for single-byte characters.
        offset += clientId == null ? 2 : clientId.length() + 2;

        uid = MqttUtils.toLong(data, offset);
        offset += 8;

        appId = MqttUtils.UTFToString(data, offset);
        offset += appId == null ? 2 : appId.length() + 2;

        // All remaining bytes, up to the end of data, are taken as topic entries.
        Vector vTopicsQoS = MqttUtils.getTopicsWithQoS(MqttUtils.SliceByteArray(data, offset, data.length - offset));
        int size = vTopicsQoS.size();

        topicsQoS = new byte[size];
        topics = new String[size];

        for (int i=0; i<size; i++) {

            String s = vTopicsQoS.elementAt(i).toString();

            // Each entry is the topic followed by a single QoS digit.
            topics[i] = s.substring(0,s.length()-1);

            char qos =s.charAt(s.length() -1);
            // For example "news/a1" gives topic "news/a" and QoS 1. A non-digit gives
            // Character.digit's -1, stored as byte -1.
            topicsQoS[i] = (byte) Character.digit(qos,10);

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
        // The size sums 3 header bytes, the id, clientId, uid, appId, and each topic plus one QoS
        // byte. The write order below must match this sum and the parsing constructor.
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

        byte[][] topicsQoSBytes = new byte[topics.length][];

        for (int i=0; i<topics.length; i++) {

            byte[] topicBytes = MqttUtils.StringToUTF(topics[i]);

            // QoS follows each encoded topic as one raw byte.
            byte qos[] = {topicsQoS[i]};

            topicsQoSBytes[i] = MqttUtils.concatArray(topicBytes,qos);

            size += topicsQoSBytes[i] == null ? 2 : topicsQoSBytes[i].length;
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

            System.arraycopy(topicsQoSBytes[i], 0, message, offset, topicsQoSBytes[i].length);
            offset += topicsQoSBytes[i].length;

        }

        createMsgLength();
        return message;
    }

    /**
     * Every topic gets QoS 2. A null argument leaves topics and QoS unchanged. The array is kept
     * as given, not copied.
     */
    public void setTopics (String[] topics) {

        if (null == topics) {
            return;
        }

        this.topics = topics;
        this.topicsQoS = new byte[topics.length];
        for (int i = 0;i<topics.length;i++) {
            this.topicsQoS[i] = (byte)0x02 ;
        }
    }

}
