/*
 * Builds a request to stop a class. The constructor sets the URI, session and sub-channel.
 * onMarshall writes reason as an int, the reason message, the request id and the sequence id.
 * Callers set the three public fields before sending.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class StopClassReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketStopClassReq;

    public int reason;
    public String reason_msg;
    /**
     * A request id sent here appears in the req_id fields of the multicast and ack packets.
     */
    public String req_id;

    public StopClassReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(reason);
        pushString(reason_msg);
        pushString(req_id);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "StopClassReqPacket{" +
                "reason=" + reason +
                ",msg=" + reason_msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
