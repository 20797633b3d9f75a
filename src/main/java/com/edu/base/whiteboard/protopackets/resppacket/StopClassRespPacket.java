/*
 * Decodes a stop-class response made of a request id string followed by a 64-bit sequence id. The
 * constructor sets URI on every instance.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class StopClassRespPacket extends  SessionResponsePacket
{
    public static final int URI = 0x7D958;

    public String reqId;

    public StopClassRespPacket()
    {
        setUri(URI);
    }
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();

        // The string comes before the int64 on the wire; swapping these two pops would misread the
        // stream.
        reqId = popString();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "StopClassRespPacket{" +
                "reqId=" + reqId +
                "}" + super.toString();
    }
}
