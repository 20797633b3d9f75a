/*
 * Decodes the session-end notice. After the base fields it reads a reason from one unsigned byte,
 * then the operator id and the sequence id, and it exposes them as public fields and in toString.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class EndSessionNoticePacket extends SessionRequestPacket
{
    public static final int URI = 482904;
    
    //成员
    public int reason;
    public long operatorId;
    
    public EndSessionNoticePacket()
    {
    
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        reason = this.popUByte();
        operatorId= this.popUInt();
        setSeqId(this.popInt64());
    }
    
    @Override
    public String toString()
    {
        return "EndSessionNoticePacket{" +
                "reason=" + reason +
                ", operatorId=" + operatorId +
                "}" + super.toString();
    }
}
