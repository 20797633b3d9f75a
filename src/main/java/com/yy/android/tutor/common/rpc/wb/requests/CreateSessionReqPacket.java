/*
 * Builds the request that opens a new session on a sub-channel, sending a millisecond value, a
 * topic description, estimated begin and end times, a media app id and a reserved string. It
 * extends RequestPacket and its constructor sets only the sub-channel, no session id. All fields
 * are final and set once in the constructor, and only encoding is defined.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class CreateSessionReqPacket extends RequestPacket {
    public final static int URI = 473688;

    private final long estimatedBeginTime;

    private final long estimatedEndTime;

    private final long millSec;

    private final String topicDesc;

    private final String mediaAppId;
    // 保留位
    private final String reserve = null;

    public CreateSessionReqPacket(long subChannelId, long millSec,
                                  String topicDesc, long estimatedBeginTime,
                                  long estimatedEndTime, String mediaAppId) {
        setUri(URI);
        setSubChannelId(subChannelId);
        this.topicDesc = topicDesc;
        this.millSec = millSec;
        this.estimatedBeginTime = estimatedBeginTime;
        this.estimatedEndTime = estimatedEndTime;
        this.mediaAppId = mediaAppId;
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

    @Override
    protected void onMarshall() {
        super.onMarshall();
        // Fixed order after the parent fields: millSec, topicDesc, estimated begin, estimated end,
        // mediaAppId, reserve, then the sequence id.
        pushInt64(millSec);
        pushString(topicDesc);
        pushInt64(estimatedBeginTime);
        pushInt64(estimatedEndTime);
        pushString(mediaAppId);
        pushString(reserve);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "CreateSessionReqPacket{" +
                "estimatedBeginTime=" + estimatedBeginTime +
                ", estimatedEndTime=" + estimatedEndTime +
                ", millSec=" + millSec +
                ", topicDesc=" + topicDesc +
                ", mediaAppId=" + mediaAppId +
                "}" + super.toString();
    }

}
