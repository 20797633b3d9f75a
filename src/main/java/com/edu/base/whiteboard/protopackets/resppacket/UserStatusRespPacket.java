/*
 * Decodes a user status response that carries only a 64-bit sequence id beyond the superclass
 * fields. toString wraps the superclass text in an empty block.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class UserStatusRespPacket extends SessionResponsePacket
{
    public static final int URI = 0x79958;

    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "UserStatusRespPacket{" +
                "}" + super.toString();
    }
}
