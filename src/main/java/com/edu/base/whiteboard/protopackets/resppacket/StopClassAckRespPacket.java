/*
 * Decodes a stop-class acknowledgement: after the superclass fields it reads a request id string,
 * then a 64-bit sequence id. The constructor sets URI, so even an instance built empty reports its
 * packet type.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class StopClassAckRespPacket extends SessionResponsePacket
{
    public static final int URI = 0x7DB58;
    public String reqId;
    public StopClassAckRespPacket()
    {
        setUri(URI);
    }
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();

        reqId = popString();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "StopClassAckRespPacket{" +
                "reqId=" + reqId +
                "}" + super.toString();
    }
}
