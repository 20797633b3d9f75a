/*
 * Per-user whiteboard settings: the user id and a correction that turns local clock time into
 * server time.
 */
package com.edu.base.whiteboard.proto.channel;

public class WhiteboardConfig {

    public final static String PROTOCOL_VERSION = "1.17";

    private final long userId;
    /**
     * Offset added to the local clock; 0 until setMsecDeltaTime is called.
     */
    private long msecDeltaTime = 0;

    public WhiteboardConfig(long uid) {
        this.userId = uid;
    }

    /**
     * Example: local time 1000 with a delta of -200 gives a server time of 800.
     */
    public long getCurrentServerTime() {
        return System.currentTimeMillis() + msecDeltaTime;
    }

    public long getSubChannelId() {
        return 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setMsecDeltaTime(long msecDeltaTime) {
        this.msecDeltaTime = msecDeltaTime;
    }

    @Override
    public String toString() {
        return "WhiteboardConfig{" +
                "userId=" + userId +
                '}';
    }
}
