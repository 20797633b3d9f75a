/*
 * Builds the periodic whiteboard heartbeat sent after login, reporting the current session, frame,
 * app name, topic, paint count and role. Because it extends RequestPacket, this class holds the
 * session id itself and writes it as the first body field. Sequence ids come from a static counter
 * shared by every HeartBeat in the process and are assigned by generateUniSeqid.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

/**
 * desc: 登录后发送的画布心跳
 */

public class HeartBeat extends RequestPacket {

    public final static int URI = 476760;

    /**
     * Next sequence id to hand out; being static, it carries across instances and starts at 0.
     */
    static long mHeartBeatSeqId = 0L;

    private final byte role;             // 角色
    private final String sessionId;       // 会话ID
    private final String frameId;         // 帧号
    private final String appName;         // 类型
    private final String topic;
    private final int paintCount;         // 点数
    private final short terminalId;       // 终端号

    public HeartBeat(int subSid, String sessionId, String frameId, String appName, int paintCount, byte role, String topic) {
        super();

        // Fixed terminal id; the field is final and no setter exists.
        this.terminalId = 2000;

        this.setSubChannelId( subSid );
        this.setUri( URI );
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
        pushString( this.sessionId ); // 会话ID
        pushString( this.frameId );   // 帧号
        pushShort( this.terminalId  );   // 终端号
        pushString( this.appName   );    // 类型
        pushString( this.topic );
        pushInt( this.paintCount );   // 点数
        pushByte( this.role );
        pushInt64( this.getSeqId() );
    }

    @Override
    public String toString() {
        return "HeartBeat{" +
                "sessionId=" + sessionId +
                ", frameId=" + frameId +
                '}' + super.toString();
    }

    /**
     * Uses post-increment: the first call gives this packet 0 and leaves the counter at 1, and the
     * next call gives 1. Call it before onMarshall, since the sequence id is read while
     * marshalling.
     */
    public void generateUniSeqid() {
        setSeqId( mHeartBeatSeqId++ );
    }

    public String getFrameId() {
        return frameId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
