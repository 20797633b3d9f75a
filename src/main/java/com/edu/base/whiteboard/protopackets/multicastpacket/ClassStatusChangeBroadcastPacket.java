/*
 * Decodes a class status change broadcast into private fields exposed through read-only getters.
 * After the base fields it reads the sender id, terminal, a millisecond time, the sequence id and
 * a status byte, then a list of ClassBreakInfo entries. Any change to that order misreads the
 * list.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.ClassBreakInfo;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.Collection;

public class ClassStatusChangeBroadcastPacket extends SessionRequestPacket
{
    public static final int URI = 519256;
    
    //成员
    private long fromUid;
    private short terminalId;
    private long msec;
    private int classStatus;
    private Collection<ClassBreakInfo> classbreakInfos;
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        
        fromUid  = popInt() & 0xFFFFFFFFL;
        terminalId  = popShort();
        msec  = popInt64();
        setSeqId(popInt64());
        classStatus  = popUByte();
        // The list is read with a short length prefix and utf-8 strings into an ArrayList of
        // ClassBreakInfo, and it is the last item in the stream.
        classbreakInfos  = popCollection(ArrayList.class, ClassBreakInfo.class, Marshallable.ELenType.E_SHORT, "utf-8");
    }
    
    public int getClassStatus()
    {
        return classStatus;
    }
    
    /**
     * Returns the decoded collection itself, so a caller that modifies it changes this packet's
     * state.
     */
    public Collection<ClassBreakInfo> getClassbreakInfos()
    {
        return classbreakInfos;
    }
    
    public long getFromUid()
    {
        return fromUid;
    }
    
    public long getMsec()
    {
        return msec;
    }
    
    public short getTerminalId()
    {
        return terminalId;
    }
}
