/*
 * Heartbeat reply that reads a 64-bit timestamp after the response code and serial; getTimestamp
 * returns 0 until the packet is unmarshalled.
 */
package com.yy.android.tutor.common.rpc.im;

public class HeartbeatRespPacket extends RespPacket {
    public static final int kUri = 0x10013;

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        timestamp = popInt64();
    }
}
