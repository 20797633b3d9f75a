/*
 * Decodes an extended whiteboard info packet. After the base fields it reads the download base
 * url, frame id, user id, millisecond time, flag word and terminal, then a list of frame id
 * strings and finally a nested FrameInfo. Unlike the plain whiteboard info packet, it pops no
 * sequence id, and its toString prints only this class's fields, leaving out the base class.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardInfoExtendPacket extends SessionRequestPacket
{
    public static final int URI = 517976;
    
    private String baseDownloadUrl;
    private String frameId;
    private long userId;//uint
    private long msec;
    public int flagBit;
    /**
     * Starting value of terminal, replaced by the value read in onUnmarshall.
     */
    private short terminal = 2000;
    /**
     * Starts as an empty list, so the getter has a list to return before decoding; onUnmarshall
     * then replaces it with the decoded one.
     */
    private List<String> frameidLists = new ArrayList<>();
    private FrameInfo frameInfo;
    
    public WhiteboardInfoExtendPacket()
    {
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        baseDownloadUrl = popString();
        frameId         =  popString();
    
        userId = popUInt();
        msec   = popInt64();
        flagBit  = popInt();
        terminal  = popShort();
        // The strings use a short length prefix and utf-8. The list must be read before FrameInfo
        // because it comes first in the stream.
        frameidLists = (List<String>)popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8");
        frameInfo= (FrameInfo)popMarshallable(FrameInfo.class);
    }
    
    public String getFrameId()
    {
        return frameId;
    }
    
    public FrameInfo getFrameInfo()
    {
        return frameInfo;
    }
    
    public List<String> getFrameidLists()
    {
        return frameidLists;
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
     * The int argument is widened to fit the long field.
     */
    public void setUserId(int userId)
    {
        this.userId = userId;
    }
    
    @Override
    public String toString()
    {
        return "WhiteboardInfoExtendPacket{" +
                       "baseDownloadUrl='" + baseDownloadUrl + '\'' +
                       ", frameId='" + frameId + '\'' +
                       ", userId=" + userId +
                       ", msec=" + msec +
                       ", flagBit=" + flagBit +
                       ", terminal=" + terminal +
                       ", frameidLists=" + frameidLists +
                       ", frameInfo=" + frameInfo +
                       '}';
    }
}
