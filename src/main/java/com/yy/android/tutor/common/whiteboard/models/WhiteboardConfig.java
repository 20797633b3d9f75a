/*
 * Holds the user id and the offset added to the local clock to estimate server time.
 */
package com.yy.android.tutor.common.whiteboard.models;

public class WhiteboardConfig {

    /** 协议版本号 */
    public static final String PROTOCOL_VERSION = "1.17";

    private final long userId;

    /** 和服务端的时间差（毫秒） */
    private long msecDeltaTime = 0;
    

    public WhiteboardConfig(long userId) {
        this.userId = userId;
    }

    public void setMsecDeltaTime(long msecDeltaTime) {
        this.msecDeltaTime = msecDeltaTime;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Always 0, independent of userId.
     */
    public long getSubChannelId() {
        return 0;
    }

    /**
     * With an offset of 500 and a local time of 10000 it returns 10500; until setMsecDeltaTime
     * runs the offset is 0.
     */
    public long getCurrentServerTime() {
        return System.currentTimeMillis() + this.msecDeltaTime;
    }

    @Override
    public String toString() {
        return "WhiteboardConfig{" + "userId=" + userId + '}';
    }
}
