/*
 * Decodes the stop-class multicast. After the base fields it reads the sender id, a reason, the
 * message, request id, sequence id and terminal, and leaves them in public fields for handlers to
 * read.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class StopClassMulticastPacket extends SessionRequestPacket
{
    public static final int URI = 515160;
    
    //成员
    public long fromUid;
    public int reason;
    public String msg;
    public String reqId;

    public short terminal;
    
    public StopClassMulticastPacket()
    {
	setUri(URI);
    }
    
    @Override
    protected void onUnmarshall()
    {
	super.onUnmarshall();
	
	fromUid  = this.popUInt();
	// The reason is read with popInt, while the ack packets read their ack type with popUByte, so
	// the two layouts differ in size at this point.
	reason   = this.popInt();
	msg      = this.popString();
	reqId    = this.popString();
	setSeqId(this.popInt64());
	
	terminal = this.popShort();
	
    }
    
    @Override
    public String toString()
    {
	return "StopClassMulticastPacket{" +
	    "fromUid=" + fromUid +

	    ",terminal=" + terminal +
	    ",reason=" + reason +
	    ",msg=" + msg +
	    ",reqId=" + reqId +
	    "}" + super.toString();
    }
}
