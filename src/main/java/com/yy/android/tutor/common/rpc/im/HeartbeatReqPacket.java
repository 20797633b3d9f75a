/*
 * Heartbeat request whose body is four ints followed by a 64-bit timestamp, all written after the
 * base request fields.
 */
package com.yy.android.tutor.common.rpc.im;

/**
 * 心跳请求包
 */
public class HeartbeatReqPacket extends ReqPacket {

    public static final int kUri = 0x10004;

    /**
     * version, userType, channelId and subChannelId have no setters, so they are always sent as 0;
     * only timestamp varies.
     */
    private int version = 0;
    private int userType = 0;
    private int channelId = 0;
    private int subChannelId = 0;
    private long timestamp;

    public HeartbeatReqPacket() {
        setUri(kUri);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(version);
        pushInt(userType);
        pushInt(channelId);
        pushInt(subChannelId);
        pushInt64(timestamp);
    }


}
