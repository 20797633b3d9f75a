/*
 * Decodes a multicast sent by one user to the room. After the base fields it reads the sender id,
 * a key and value pair of strings, the sequence id and the terminal.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.KeyValue;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class UserMulticastPacket extends SessionRequestPacket
{
    public static final int URI = 499032;
    
    //成员
    public long fromUid;
    public KeyValue message;
    public short terminal;
    
    public UserMulticastPacket()
    {
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        fromUid  = this.popUInt();
        
        // Java evaluates arguments from left to right, so the first string popped becomes the
        // first KeyValue argument and the second string becomes the second.
        message = new KeyValue(popString(), popString());

        setSeqId(this.popInt64());
    
        terminal = popShort();
    }
    
    @Override
    public String toString()
    {
        return "UserMulticastPacket{" +
                "fromUid=" + fromUid +
                ",terminal=" + terminal +
                ",message=" + message +
                "}" + super.toString();
    }
}
