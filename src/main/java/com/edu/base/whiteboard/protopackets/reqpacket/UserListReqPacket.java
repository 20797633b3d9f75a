/*
 * Asks for the user list of a subchannel. Unlike the session packets it extends RequestPacket and
 * takes no session id, and its body after the header is only the sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

public class UserListReqPacket extends RequestPacket {
    public static final int URI = 0x79658;

    public UserListReqPacket(long subChannelId) {
        setUri(URI);
        setSubChannelId(subChannelId);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "UserListReqPacket{" +
                "}" + super.toString();
    }
}
