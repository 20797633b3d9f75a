/*
 * Builds the request that opens a new session, sent before any session id exists, so it extends
 * RequestPacket rather than SessionRequestPacket. After the parent's sub-channel id the body is
 * the maximum duration, topic, estimated begin and end times, media app id, the reserved string
 * and the sequence id. RestoreSessionReqPacket uses the same layout with a session id in place of
 * the topic. All fields are final, so a packet cannot change once built.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

/**
 * desc:  创建会话请求  没有sessionId
 */

public class CreateSessionReqPacket extends RequestPacket {

    public static final int URI = 473688;

    private final long millSec;
    private final String topicDesc;
    /**
     * Always null, yet the slot is still written, so the sequence id keeps its position after it.
     */
    private final String reserve = null;         // 备用字段
    private final long estimatedBeginTime;         // 预计上课时刻
    private final long estimatedEndTime;           // 预计下课时刻
    private final String mediaAppId;               // 媒体服务APPID

    public CreateSessionReqPacket(long budBId, long maxDuration, String topicDesc,
                                  long estimatedBeginTime, long estimatedEndTime, String mediaAppId) {

        setUri( URI );
        // The budBId argument becomes the parent's sub-channel id, written ahead of this class's
        // fields.
        setSubChannelId( budBId );
        this.topicDesc = topicDesc;
        // maxDuration is stored as millSec and written first in the body.
        this.millSec = maxDuration;
        this.estimatedBeginTime = estimatedBeginTime;
        this.estimatedEndTime = estimatedEndTime;
        this.mediaAppId = mediaAppId;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt64( millSec );
        pushString( topicDesc );
        pushInt64( estimatedBeginTime );
        pushInt64( estimatedEndTime );
        pushString( mediaAppId );
        pushString( reserve );
        pushInt64( getSeqId() );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "CreateSessionReqPacket{" );
        sb.append( "estimatedBeginTime=" ).append( estimatedBeginTime );
        sb.append( ", estimatedEndTime=" ).append( estimatedEndTime );
        sb.append( ", millSec=" ).append( millSec );
        sb.append( ", topicDesc=" ).append( topicDesc );
        sb.append( ", mediaAppId=" ).append( mediaAppId );
        sb.append( '}' ).append( super.toString() );
        return sb.toString();
    }


    public long getEstimatedBeginTime() {
        return estimatedBeginTime;
    }

    public long getEstimatedEndTime() {
        return estimatedEndTime;
    }


    public String getTopicDesc() {
        return topicDesc;
    }
}
