/*
 * Builds the acknowledgement of a stop-class request, addressed to toUid and echoing reqId.
 * Callers fill the public fields after construction and before marshalling, and the class defines
 * only onMarshall with no onUnmarshall override of its own.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class StopClassAckReqPacket extends SessionRequestPacket {

    public long toUid;
    public int ackType;
    public String msg;
    public String reqId;
    public static final int URI = 0x7da58;

    public StopClassAckReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(toUid);
        pushUByte(ackType);
        pushString(msg);
        pushString(reqId);
        pushInt64(getSeqId());
    }

    /**
     * The packet's own fields are printed first, with the base packet's text appended after the
     * closing brace.
     */
    @Override
    public String toString() {
        return "StopClassAckReqPacket{toUid=" + toUid +
                ",ackType=" + ackType +
                ",msg=" + msg +
                ",reqId=" + reqId +
                "}" + super.toString();
    }
}
