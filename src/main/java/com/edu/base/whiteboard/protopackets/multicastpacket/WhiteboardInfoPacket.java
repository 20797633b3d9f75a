/*
 * Decodes a whiteboard info packet. After the base fields it reads the download base url, frame
 * id, user id, millisecond time, flag word and sequence id. Most values live in private fields
 * behind getters and setters, while flagBit stays public.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class WhiteboardInfoPacket extends SessionRequestPacket
{
    public static final int URI = 477016;
    
    private String baseDownloadUrl;
    private String frameId;
    private long userId;//uint
    private long msec;
    public int flagBit;
    
    public WhiteboardInfoPacket()
    {
    
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        baseDownloadUrl= popString();
    
        frameId= popString();
        // userId is read with popUInt into a long, which can hold the whole unsigned 32-bit range.
        userId= popUInt();
        msec= popInt64();
        flagBit = popInt();
        // The sequence id comes last in this packet and goes to the base class.
        setSeqId(popInt64());
    }
    
    @Override
    public String toString()
    {
        return "WhiteboardInfoPacket{" +
                        "baseDownloadUrl='" + baseDownloadUrl +
                        ", frameId=" + frameId +
                        ", userId=" + userId +
                        ", msec=" + msec +
                        ",flagBit="+flagBit+
                        "}" + super.toString();
    }
    
    public String getFrameId()
    {
        return frameId;
    }
    
    public long getMsec()
    {
        return msec;
    }
    
    public long getUserId()
    {
        return userId;
    }
    
    public void setFrameId(String frameId)
    {
        this.frameId = frameId;
    }
    
    public void setMsec(long msec)
    {
        this.msec = msec;
    }
    
    /**
     * The int argument is widened to fit the long userId field.
     */
    public void setUserId(int userId)
    {
        this.userId = userId;
    }

}
