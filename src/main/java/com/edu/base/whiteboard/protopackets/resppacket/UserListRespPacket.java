/*
 * Decodes a user list response: after the superclass fields it reads a collection into uids, then
 * the 64-bit sequence id.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.UserData;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.util.ArrayList;

public class UserListRespPacket extends SessionResponsePacket
{
    public static final int URI = 0x79758;

    public ArrayList<UserData> uids;
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        // popCollection gets the ArrayList container type and the UserData element type, so each
        // element is decoded as a UserData record.
        uids = popCollection(ArrayList.class, UserData.class);
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "UserListRespPacket{" +
                "uids=" + uids +
                "}" + super.toString();
    }
}
