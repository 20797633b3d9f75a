/*
 * Builds the request that resumes an existing session by id, with a new duration, estimated begin
 * and end times and a media app id. It extends RequestPacket, so the session id is a body field
 * here, not a parent field. The layout matches CreateSessionReqPacket with the session id in place
 * of the topic: msec, sessionId, begin, end, mediaAppId, reserved, sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

/**
 * desc: 恢复会话请求
 */

public class RestoreSessionReqPacket extends RequestPacket {

    public static final int URI = 494168;

    private final long msec;
    private final String sessionId;                // 会话ID
    /**
     * Always null but still written, which keeps the sequence id in its position after it.
     */
    private final String reserved = null;          // 备用字段
    private final long estimatedBeginTime;         // 预计上课时刻
    private final long estimatedEndTime;           // 预计下课时刻
    private final String mediaAppId;               // 媒体服务APPID

    public RestoreSessionReqPacket(long budBId, String sessionId, long duration,
                                   long estimatedBeginTime, long estimatedEndTime, String mediaAppId) {
        setUri( URI );
        // budBId becomes the parent's sub-channel id, written before this class's fields.
        setSubChannelId( budBId );
        this.sessionId = sessionId;
        this.msec = duration;
        this.estimatedBeginTime = estimatedBeginTime;
        this.estimatedEndTime = estimatedEndTime;
        this.mediaAppId = mediaAppId;

    }

    @Override
    public void onMarshall() {
        super.onMarshall();  // 序列化包
        pushInt64( msec );
        pushString( sessionId );               // sessionId
        pushInt64( estimatedBeginTime );       // 预计上课时刻
        pushInt64( estimatedEndTime );         // 预计下课时刻
        pushString( mediaAppId );              // 媒体服务APPID
        pushString( reserved );                // 备用字段
        pushInt64( getSeqId() );
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "RestoreSessionReqPacket{" );
        sb.append( "sessionId=" ).append( sessionId );
        sb.append( ", estimatedBeginTime=" ).append( estimatedBeginTime );
        sb.append( ", estimatedEndTime=" ).append( estimatedEndTime );
        sb.append( "}" ).append( super.toString() );
        return sb.toString();
    }
}
