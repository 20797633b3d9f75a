/*
 * Decodes a user message response whose payload is a list of Long values stored in uids, followed
 * by the 64-bit sequence id.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.util.ArrayList;

public class UserMessageRespPacket extends SessionResponsePacket
{
    public static final  int URI = 0x79C58;


    public ArrayList<Long> uids;

    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        // Each element is read as a Long; the E_UINT length type and the "utf-8" argument are
        // passed straight through to popCollection.
        uids = popCollection(ArrayList.class, Long.class, Marshallable.ELenType.E_UINT, "utf-8");

        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "UserMessageRespPacket{" +
                "uids=" + uids +
                "}" + super.toString();
    }
}
