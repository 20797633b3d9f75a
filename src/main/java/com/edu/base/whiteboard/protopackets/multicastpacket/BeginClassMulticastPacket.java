/*
 * Decodes the begin-class multicast. Its layout matches the acknowledgement packet except that
 * there is no ack type byte: the sender id, message, request id, sequence id and terminal follow
 * the base fields.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class BeginClassMulticastPacket  extends SessionRequestPacket
{
    public static final int URI = 513624;
    
    //成员
    public long fromUid;
    public String msg;
    public String reqId;
    public short terminal;
    
    public BeginClassMulticastPacket()
    {
        setUri(URI);
    }
    
    @Override
    protected void onUnmarshall()
    {
        // The base fields must be consumed first because they come before this packet's own fields
        // in the stream.
        super.onUnmarshall();
        
        fromUid  = this.popUInt();
        msg      = this.popString();
        reqId    = this.popString();
        // The sequence id sits between the request id and the terminal, so it is popped here and
        // handed to the base class instead of being kept in a field.
        setSeqId(this.popInt64());
        
        terminal = this.popShort();
    }
    
    @Override
    public String toString()
    {
        return "BeginClassMulticastPacket{" +
                "from_uid=" + fromUid +
                ",msg=" + msg +
                ",req_id=" + reqId +
                ",terminal=" + terminal +
                "}" + super.toString();
    }
}
