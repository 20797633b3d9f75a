/*
 * Builds the stop-class request. Callers set reason, reasonMsg and reqId on the public fields
 * before marshalling, and onMarshall writes them after the session header, followed by the
 * sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class StopClassReqPacket extends SessionRequestPacket {

    public int reason;
    public String reasonMsg;
    public String reqId;
    public static final int URI = 0x7d858;

    public StopClassReqPacket(String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(reason);
        pushString(reasonMsg);
        pushString(reqId);
        pushInt64(getSeqId());
    }

    /**
     * The field reasonMsg is printed under the shorter label msg.
     */
    @Override
    public String toString() {
        return "StopClassReqPacket{reason=" + reason +
                ",msg=" + reasonMsg +
                ",reqId=" + reqId +
                "}" + super.toString();
    }

}
