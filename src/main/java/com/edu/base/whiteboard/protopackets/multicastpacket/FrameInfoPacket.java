/*
 * Decodes a frame information packet holding a nested FrameInfo, a clearHappened integer and a
 * millisecond time. No sequence id is read here, so getSeqId returns only what the base class
 * holds.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class FrameInfoPacket extends SessionRequestPacket
{
    public static final int URI = 477272;
    
    private FrameInfo frameInfo;
    private int clearHappened;
    private long msec;
    
    public FrameInfoPacket()
    {
    
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        // FrameInfo must be decoded first because clearHappened and msec follow it in the stream.
        frameInfo = (FrameInfo)popMarshallable(FrameInfo.class);
        clearHappened = popInt();
        msec = popInt64();
    }
    
    @Override
    public String toString()
    {
        return "FrameInfoPacket{" +
                        "frameInfo=" + frameInfo +
                        ", clearHappened=" + clearHappened +
                        ", msec=" + msec +
                        "}" + super.toString();
    }
    
    public FrameInfo getFrameInfo()
    {
        return frameInfo;
    }
    
    public long getMsec()
    {
        return msec;
    }
    
    /**
     * Lets callers replace the decoded time after unmarshalling.
     */
    public void setMsec(long msec)
    {
        this.msec = msec;
    }
}
