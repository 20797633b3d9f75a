/*
 * Decodes the acknowledgement to a stop-class request. Its wire layout matches the begin-class
 * acknowledgement: sender id, ack type byte, message, request id, sequence id and terminal, stored
 * in public fields after the base session fields.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class StopClassAckMulticastPacket extends SessionRequestPacket
{
    public static final int URI = 515416;
    
    //成员
    public long fromUid;
    public int ackType;
    public String msg;
    public String reqId;
    public short terminal;
    
    public StopClassAckMulticastPacket()
    {
	setUri(URI);
    }
    
    @Override
    protected void onUnmarshall()
    {
	super.onUnmarshall();
	
	fromUid  = this.popUInt();
	ackType  = this.popUByte();
	msg      = this.popString();
	reqId    = this.popString();
	// The sequence id goes to the base class instead of a field of its own.
	setSeqId(this.popInt64());
	
	terminal = this.popShort();
    }
    
    @Override
    public String toString()
    {
	return "StopClassAckMulticastPacket{" +
	    "fromUid=" + fromUid +
	    "terminal=" + terminal +
	    ",ackType=" + ackType +
	    ",msg=" + msg +
	    ",reqId=" + reqId +
	    "}" + super.toString();
    }
}
