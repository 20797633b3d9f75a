/*
 * Decodes a class-information broadcast carrying a flag word, an early value read as one unsigned
 * byte, a duration, a remaining duration, a timestamp, a reserve string and finally the sequence
 * id. All of these are public fields, and only onUnmarshall fills them.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class BroadcastClassInfoPacket  extends SessionRequestPacket
{
    public static final int URI = 515672;
    
    //成员
    public int flagBit;
    public int early;
    public int duration;
    public int leftDuration;
    public int timestamp;
    public String reserve;

    
    public BroadcastClassInfoPacket()
    {
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        flagBit  = this.popInt();
        early  = this.popUByte();
        duration  = this.popInt();
        leftDuration  = this.popInt();
        timestamp  = this.popInt();
        reserve  = this.popString();
        setSeqId(this.popInt64());
    }
    
    @Override
    public String toString()
    {
        // Only flagBit and early are printed; the other decoded fields do not appear in the text.
        return "BroadcastClassInfoPacket{" +
                "“flag_bit=" + (flagBit) +
                ",early=" + early +
                "}" + super.toString();
    }
}
