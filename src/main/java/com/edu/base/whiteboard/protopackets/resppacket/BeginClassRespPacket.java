/*
 * Decodes the begin-class reply, whose body is a request id string followed by the sequence id.
 * Its layout matches BeginClassAckRespPacket, and only the URI differs.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class BeginClassRespPacket extends SessionResponsePacket {
    public String reqId;
    public static final int URI  = 0x7d358;

    public BeginClassRespPacket() {
        setUri(URI);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        reqId = popString();
        setSeqId(popInt64());
    }

    /**
     * The id is printed under the label req_id.
     */
    @Override
    public String toString() {
        return "BeginClassRespPacket{" +
                "req_id=" + reqId +
                "}" + super.toString();
    }
}
