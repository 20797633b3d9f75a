/*
 * Reports a status string for a subchannel without a session id. Its onMarshall is public and
 * writes the status and then the sequence id after the base header.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

public class UserStatusReqPacket extends RequestPacket {
    public static final int URI = 0x79858;
    public String status;

    public UserStatusReqPacket(long subChannelId, String status) {
        setUri(URI);
		setSubChannelId(subChannelId);
        this.status = status;
    }
    
    @Override
    public void onMarshall() {
        super.onMarshall();
        pushString(status);
        pushInt64(getSeqId());
    }

    /**
     * The status field appears under the label state.
     */
    @Override
    public String toString() {
        return "UserStatusReqPacket{" +
                "state=" + status +
                "}" + super.toString();
    }
}
