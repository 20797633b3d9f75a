package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.Timestamp;

public class SyncTimeReqPacket extends SessionRequestPacket {
    public static final int URI = 0x78458;

    private Timestamp timestamp;

    /**
     * The time is passed as seconds and nanoseconds, both ints. It is wrapped in a Timestamp that
     * is written before the sequence id.
     */
    public SyncTimeReqPacket(String sessionName, long childChannelId, int second, int nano) {
        setUri(URI);
        setSubChannelId(childChannelId);
        setSessionId(sessionName);
        timestamp = new Timestamp(second, nano);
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
