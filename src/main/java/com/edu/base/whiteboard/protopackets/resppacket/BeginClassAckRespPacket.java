/*
 * Decodes the acknowledgement of a begin-class request. Its body is a request id string followed
 * by the sequence id, and the constructor only sets the URI.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class BeginClassAckRespPacket extends SessionResponsePacket {
    /**
     * This field is public and stays null until onUnmarshall fills it.
     */
    public String reqId;
    public static final int URI = 0x7d558;
    public BeginClassAckRespPacket() {
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        reqId = popString();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "BeginClassAckRespPacket{" +
                "req_id=" + reqId +
                "}" + super.toString();
    }
}
