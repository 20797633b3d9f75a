/*
 * Builds the periodic keep-alive sent on a sub-channel, reporting the current session and frame
 * ids, the terminal type, app name, topic, a paint count and the user's role. All fields are final
 * and set in the constructor, and only encoding is defined. It extends RequestPacket, so the
 * session id is pushed as its own field in this packet's body.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 心跳
 *
 *
 */

public class HeartBeat extends RequestPacket {
    public final static int URI = 476760;

    private final String sessionId;
    private final String frameId;
    /**
     * Final 2000, so every heartbeat sends the same terminal value.
     */
    private final short terminalId = 2000;
    private final String appName;
    private final String topic;
    private final int paintCount;
    private final byte role;

    public HeartBeat(int subChannelId, String sessionId, String frameId,
                     String appName, int paintCount, byte role, String topic) {
        super.setSubChannelId(subChannelId);
        super.setUri(URI);
        this.sessionId = sessionId;
        this.frameId = frameId;
        this.appName = appName;
        this.paintCount = paintCount;
        this.role = role;
        this.topic = topic;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();

        pushString(sessionId);
        pushString(frameId);
        pushShort(terminalId);
        pushString(appName);
        // topic is written before paintCount and role even though the constructor takes it last;
        // only the push order decides the layout.
        pushString(topic);
        pushInt(paintCount);
        pushByte(role);
        pushInt64(super.getSeqId());
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFrameId() {
        return frameId;
    }

    @Override
    public String toString() {
        return "HeartBeat{" +
                "sessionId=" + sessionId +
                ", frameId=" + frameId +
                "}" + super.toString();
    }
}
