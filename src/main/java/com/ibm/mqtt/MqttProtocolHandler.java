/*
 * Splits a block of received bytes into packets, decodes each one and dispatches it back to the
 * matching process overload here, which acts on the owning PushNioClient. Incoming publishes wait
 * in a table keyed by message id. When the release for that id arrives, the payload is delivered
 * and a completion is sent; a connect ack empties the table. Most overloads only write a trace
 * line.
 */
package com.ibm.mqtt;

import java.util.Hashtable;

/**
 * MQTT protocol handler
 */
public class MqttProtocolHandler implements MqttProcessor {

    /**
     * Maps a message id, as a decimal string, to its MqttPublish until the release for that id is
     * handled. The table is a raw Hashtable, so entries are cast when read back.
     */
    private Hashtable qos2PubsArrived;

    /**
     * While this is null, every reaction to the client is skipped; only the package-level
     * constructor sets it.
     */
    private PushNioClient pushClient = null;

    /**
     * Leaves pushClient null, so packets are parsed and traced but the client is never notified.
     */
    private MqttProtocolHandler() {
        qos2PubsArrived = new Hashtable();
    }

    MqttProtocolHandler(PushNioClient pushClient) {
        qos2PubsArrived = new Hashtable();
        this.pushClient = pushClient;
    }

    /**
     * Returns -1 when fewer than 4 bytes were read and 0 otherwise, even if packets were dropped.
     * For each packet it copies 3 header bytes, decodes the variable-length size that follows,
     * then copies header, size bytes and body into a fresh array for Mqtt.decode.
     */
    public int handle(byte[] bytes, int numBytesRead) {
        if (numBytesRead < 4) {
            Trace.print(ILogger.WARN, "packet less than 4 bytes.");
            return -1;
        }

        int offset = 0;

        // Holds the 3 fixed bytes plus at most 4 size bytes; its length is what caps the size loop
        // below.
        byte[] fixedHeader = new byte[7];
        // parse packet
        while (offset < numBytesRead) {
            // Fewer than 3 bytes left cannot hold a header, so the rest of the block is discarded.
            if (numBytesRead - offset < 3) {
                Trace.print(ILogger.WARN, "packet header truncated.");
                break;
            }
            // fixed header
            System.arraycopy(bytes, offset, fixedHeader, 0, 3);

            // remaining length (at most 4 bytes)
            int length = 0;
            int i = 3;
            int multiplier = 1;
            boolean complete = false;
            byte digit;
            do {
                // Stops at the end of the data or after the fourth size byte; complete then stays
                // false and the rest of the block is dropped.
                if (offset + i >= numBytesRead || i >= fixedHeader.length) {
                    break;
                }

                digit = bytes[offset + i];
                fixedHeader[i] = digit;
                // Each byte adds its low 7 bits times 128 to the power of its position. For
                // example, bytes 0x96 0x01 give 22 + 1 * 128 = 150.
                length += ((digit & 0x7F) * multiplier);
                multiplier <<= 7; // Multiply by 128
                i++;
                complete = (digit & 0x80) == 0;
            } while (!complete);

            if (!complete) {
                Trace.print(ILogger.WARN, "invalid remaining length.");
                break;
            }

            // parse failed
            if (numBytesRead - (offset + i) < length) {
                // A body shorter than announced is skipped. Moving offset past it ends the loop,
                // because offset + i + length is then beyond numBytesRead.
                Trace.print(ILogger.WARN, "packet lost, will:" + length + ", real:"
                        + (numBytesRead - (offset + i)));
                offset = offset + i + length;
                continue;
            }

            // create packet
            byte[] packet = new byte[i + length];
            // Copies header plus size bytes, so the decoder sees the packet as it arrived and i is
            // the offset where its body starts.
            for (int m = 0; m < i; m++) {
                packet[m] = fixedHeader[m];
            }

            // variable header and payload
            System.arraycopy(bytes, offset + i, packet, i, length);

            // Combines the first two header bytes, first byte high, and passes them to Mqtt.decode
            // together with i.
            short msgInfo = (short) ((packet[0] << 8) + packet[1]);
            try {
                MqttPacket mqttPkt = Mqtt.decode(packet, i, msgInfo);
                // The packet's process calls back into the overload for its own type, or does
                // nothing for types whose process is empty.
                mqttPkt.process(this);
            } catch (MqttException e) {
                Trace.print(ILogger.ERROR, e.getMessage() + " "
                        + e.getLocalizedMessage() + " " + e.toString());
            }

            // Advances past header, size bytes and body, so several packets in one read are
            // handled in order.
            offset = offset + i + length;
        }

        return 0;
    }

    public boolean supportTopicNameCompression() {
        return false;
    }

    public void process(MqttConnect packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttConnect");
    }

    public void process(MqttConnack packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttConnack");

        // Drops publishes held from before this connect ack, so a later release reusing an id
        // finds nothing to deliver.
        if (qos2PubsArrived != null) {
            qos2PubsArrived.clear();
        }

        if (pushClient != null) {
            // Return code 0 marks the connection CONNECTED; any other code sets it back to
            // CONNECTING.
            if (packet.returnCode == 0) {
                Trace.print(ILogger.INFO, "connect ack success.");
                pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTED);
            } else {
                Trace.print(ILogger.ERROR, "connect ack error:"
                        + packet.returnCode);
                pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTING);
            }
        }
    }

    public void process(MqttPublish packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPublish");

        // Every publish is stored before the receipt is sent, whatever its QoS; a second publish
        // with the same id replaces the first.
        if (qos2PubsArrived != null) {
            qos2PubsArrived.put(Long.toString(packet.getMsgId()),
                    packet);
        }

        if (pushClient != null) {
            // Answers with a PUBREC carrying the same id; the payload is not delivered until the
            // matching PUBREL.
            MqttPubrec mqttPubrec = new MqttPubrec();
            mqttPubrec.setMsgId(packet.getMsgId());
            pushClient.send(mqttPubrec.toBytes(), true, true);
        }
    }

    public void process(MqttPuback packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPuback");
    }

    public void process(MqttPubrec packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPubrec");
    }

    public void process(MqttPubrel packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPubrel");
        // The boxed id's toString gives the same key that Long.toString wrote in the publish
        // handler.
        Long msgId = packet.getMsgId();
        if ((qos2PubsArrived != null) && (pushClient != null)) {
            MqttPublish mqttPublish = (MqttPublish) qos2PubsArrived
                    .get(msgId.toString());
            // With no stored publish nothing is delivered, but PUBCOMP is still sent, so a
            // repeated release is acknowledged without a second delivery.
            if (mqttPublish != null) {
                pushClient.publishArrived(mqttPublish.topicName,
                        mqttPublish.getPayload());
            }

            // Removing the entry after delivery means each stored publish reaches publishArrived
            // at most once.
            qos2PubsArrived.remove(msgId.toString());

            MqttPubcomp mqttPubcomp = new MqttPubcomp();
            mqttPubcomp.setMsgId(msgId);
            pushClient.send(mqttPubcomp.toBytes(), true, true);
        }
    }

    public void process(MqttPubcomp packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPubcomp");
    }

    public void process(MqttSubscribe packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttSubscribe");

    }

    public void process(MqttSuback packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttSuback");
    }

    public void process(MqttUnsubscribe packet)
            throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttUnsubscribe");
    }

    public void process(MqttUnsuback packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttUnsuback");
    }

    public void process(MqttPingreq packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPingreq");
    }

    public void process(MqttPingresp packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttPingresp");
    }

    public void process(MqttDisconnect packet)
            throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttDisconnect");

    }

    public void process(MqttIsSubs packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttIsSubs");

    }

    public void process(MqttIsSubsAck packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttIsSubsAck");

    }

    public void process(MqttApplyToken packet)
            throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttApplyToken");

    }

    public void process(MqttApplyTokenAck packet)
            throws MqttException {

        Trace.print(ILogger.DEBUG, "process MqttApplyTokenAck");
        // Stores the decoded token on the client; with no client it is dropped.
        if (pushClient != null) {
            pushClient.setPushToken(packet.getToken());
        }
    }

    public void process(MqttLogOutAck packet) throws MqttException {

        Trace.print(ILogger.DEBUG, "process MqttLogOutAck");

        if (pushClient != null) {
            // A nonzero result code reports error 10006; only a zero code removes the pending
            // request for the user id carried in the reply.
            if (packet.getRc() != 0) {
                pushClient.onError(10006, "logout error");
            } else {
                pushClient.removeRequest(packet.getYyuid());
            }
        }
    }

    @Override
    public void process(MqttUnsubackEx packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttUnsubackEx");
    }

    @Override
    public void process(MqttUnsubscribeEx packet)
            throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttUnsubscribeEx");
    }

    @Override
    public void process(MqttSubackEx packet) throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttSubackEx");

    }

    @Override
    public void process(MqttSubscribeEx packet)
            throws MqttException {
        Trace.print(ILogger.DEBUG, "process MqttSubscribeEx");
    }
}
