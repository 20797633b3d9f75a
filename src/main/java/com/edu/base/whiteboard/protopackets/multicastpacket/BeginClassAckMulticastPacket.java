/*
 * Decodes the acknowledgement multicast for a begin-class request. The constructor tags the packet
 * with URI. After the base session fields, onUnmarshall reads the sender id, ack type byte,
 * message, request id, sequence id and terminal, in that exact wire order.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class BeginClassAckMulticastPacket extends SessionRequestPacket
{
    public static final int URI = 513880;
    
    //成员
    public long fromUid;
    public int ackType;
    public String msg;
    public String reqId;
    public short terminal;
    
    public BeginClassAckMulticastPacket()
    {
	setUri(URI);
    }
    
    @Override
    protected void onUnmarshall()
    {
	super.onUnmarshall();
	
	// Each pop consumes the next bytes of the stream, so reordering these lines would put the
	// wrong value into every later field.
	fromUid  = this.popUInt();
	ackType  = this.popUByte();
	msg      = this.popString();
	reqId    = this.popString();
	setSeqId(this.popInt64());
	
	terminal = this.popShort();
    }
    
    @Override
    public String toString()
    {
	return "BeginClassAckMulticastPacket{" +
	    "from_uid=" + fromUid +
	    "terminal="+terminal+
	    ",ack_type=" + ackType +
	    ",msg=" + msg +
	    ",req_id=" + reqId +
	    "}" + super.toString();
    }
}
