package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.Timestamp;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class SyncTimeReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketSyncTimeReq;

    private Timestamp timestamp;

    /**
     * The time is passed as seconds and microseconds, both ints. It is wrapped in a Timestamp that
     * is written before the sequence id.
     */
    public SyncTimeReqPacket(String sessionId, long subChannelId, int sec, int usec) {
        setUri(URI);
        setSubChannelId(subChannelId);
        setSessionId(sessionId);
        timestamp = new Timestamp(sec, usec);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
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
        return "SyncTimeReqPacket{" +
                "timestamp=" + timestamp +
                "}"
                + super.toString();
    }
}
