/*
 * Builds a request to restore a topic session on a sub-channel. It is encode-only: every value is
 * given to the constructor and held in final fields. onMarshall writes msec, session id, estimated
 * begin and end times, media app id, a reserved string and the sequence id after the sub-channel
 * header.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class RestoreSessionReqPacket extends RequestPacket {
    public static final int URI = WhiteboardUri.kPacketRestoreTopicSessionReq;
    private final String sessionId;
    private final long msec;
    private final long estimatedBeginTime;
    private final long estimatedEndTime;
    private final String mediaAppId;
    /**
     * Always null, yet still pushed as a string slot, so the sequence id after it stays at the
     * position the receiver expects.
     */
    private final String reserved = null;

    /**
     * The constructor takes msec after the session id, but the wire order below puts msec first.
     * Keep the onMarshall order, not the parameter order.
     */
    public RestoreSessionReqPacket(long subChannelId, String sessionId, long msec,
                                   long estimatedBeginTime, long estimatedEndTime, String mediaAppId) {
      setUri(URI);
      setSubChannelId(subChannelId);
      this.sessionId = sessionId;
      this.msec = msec;
      this.estimatedBeginTime = estimatedBeginTime;
      this.estimatedEndTime = estimatedEndTime;
      this.mediaAppId = mediaAppId;
    }

    public String getSessionId() {
      return sessionId;
    }

    @Override
    public void onMarshall() {
        super.onMarshall();
        pushInt64(msec);
        pushString(sessionId);
        pushInt64(estimatedBeginTime);
        pushInt64(estimatedEndTime);
        pushString(mediaAppId);
        // The reserved slot must stay between the media app id and the sequence id to keep the
        // layout fixed.
        pushString(reserved);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "RestoreSessionReqPacket{" +
                "sessionId=" + sessionId +
                ", estimatedBeginTime=" + estimatedBeginTime +
                ", estimatedEndTime=" + estimatedEndTime +
                "}"
                + super.toString();
    }
}
