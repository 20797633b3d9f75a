/*
 * Builds the reply to a stop-class request. The constructor sets the URI, session and sub-channel.
 * The caller then fills the public fields. onMarshall writes the target uid, a one-byte ack type,
 * message, request id and sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class StopClassAckReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketStopClassAckReq;

    public long to_uid;
    public int ack_type;
    public String msg;
    public String req_id;

    /**
     * to_uid, ack_type, msg and req_id are not set here; they must be assigned before marshalling
     * or their defaults are sent.
     */
    public StopClassAckReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(to_uid);
        // pushUByte writes a single byte, so only the low byte of ack_type reaches the wire.
        pushUByte(ack_type);
        pushString(msg);
        pushString(req_id);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "StopClassAckReqPacket{" +
                "to_uid=" + to_uid +
                ",ack_type=" + ack_type +
                ",msg=" + msg +
                ",req_id=" + req_id +
                "}" + super.toString();
    }
}
