// Stands in for the MQTT client core's queued send (the maker's fork of an old IBM MQTT client):
// the bytes left to write and their retry bookkeeping.
package com.ibm.mqtt;

import java.nio.ByteBuffer;

public class BytePacket {

    public ByteBuffer packet;
    public int curRetry;
    public int retryLimit = 3;
    public int timeout;
    public long lastRetryTime = System.currentTimeMillis();
    /** Kept across a disconnect and written once a new link is up. */
    public boolean retain;

    public BytePacket(ByteBuffer packet, int timeout, boolean retain) {
        this.packet = packet;
        this.timeout = timeout;
        this.retain = retain;
    }
}
