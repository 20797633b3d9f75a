/*
 * Reads and writes a session response whose only extra field, after the superclass fields, is a
 * 64-bit sequence id.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.nio.ByteBuffer;

public class ResumeClassRespPacket extends SessionResponsePacket
{
    public static final int URI = 0x7EB58;
    protected void onUnmarshall()
    {
        super.onUnmarshall();

        setSeqId(popInt64());
    }

    @Override
    public void marshall(ByteBuffer bb) {
        super.marshall(bb);
        // This is written in the position where onUnmarshall reads it, so the id survives a
        // marshall and unmarshall round trip.
        pushInt64(getSeqId());
    }
}
