/*
 * Decodes a session response: after the superclass fields it reads a single 64-bit value and
 * stores it as the sequence id.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class StartClassBreakRespPacket extends  SessionResponsePacket
{
    public static final int URI = 0x7E958;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        setSeqId(popInt64());
    }
}
