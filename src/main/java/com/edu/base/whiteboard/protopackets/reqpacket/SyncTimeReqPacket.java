/*
 * Builds a time-sync request. Its body is one Timestamp built from a request id and a request
 * time, followed by the sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.Timestamp;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class SyncTimeReqPacket extends SessionRequestPacket {
    private Timestamp timestamp;
    public static final int URI = 0x78458;

    /**
     * Both ints go straight into the Timestamp, and nothing here reads a clock.
     */
    public SyncTimeReqPacket(String sessionId, long subChannelId, int requestId, int requestTime) {
        setUri(URI);
        setSubChannelId(subChannelId);
        setSessionId(sessionId);
        timestamp = new Timestamp(requestId, requestTime);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        // The Timestamp marshals itself, so replacing it through setTimestamp before marshalling
        // changes what is sent.
        pushMarshallable(timestamp);
        pushInt64(getSeqId());
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SyncTimeReqPacket{timestamp=" + timestamp + "}" + super.toString();
    }
}
