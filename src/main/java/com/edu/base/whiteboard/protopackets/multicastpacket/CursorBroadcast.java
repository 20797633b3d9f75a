/*
 * Carries one user's cursor trace in both directions. Before sending, the setters fill the fields
 * and onMarshall writes them; on receipt, onUnmarshall reads them back in the same order. The
 * layout is uid, cursor type byte, colour, millisecond time, frame id, a short-length-prefixed
 * list of trace points, the sequence id and the terminal. terminal starts at 2000 and has no
 * setter, so a locally built packet always sends 2000 unless onUnmarshall has filled it first.
 */
package com.edu.base.whiteboard.protopackets.multicastpacket;

import com.edu.base.whiteboard.models.CursorTraceData;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.List;

public class CursorBroadcast extends SessionRequestPacket
{
    public static final int URI = 490584;
    
    public long uid;
    private byte cursorType;
    private int cursorColor;
    private long msec;
    private String frameId;
    private List<CursorTraceData> cursorTrace;
    /**
     * Default terminal that onMarshall writes for packets built locally.
     */
    private short terminal = 2000;
    
    
    public CursorBroadcast()
    {
        setUri(URI);
    }
    
    public long getUid()
    {
        return uid;
    }
    
    public void setUid(long uid)
    {
        this.uid = uid;
    }
    
    public byte getCursor_type()
    {
        return cursorType;
    }
    
    public void setCursor_type(byte cursor_type)
    {
        this.cursorType = cursor_type;
    }
    
    public int getCursor_color()
    {
        return cursorColor;
    }
    
    public void setCursor_color(int cursor_color)
    {
        this.cursorColor = cursor_color;
    }
    
    public long getMsec()
    {
        return msec;
    }
    
    public void setMsec(long msec)
    {
        this.msec = msec;
    }
    
    public String getFrameId()
    {
        return frameId;
    }
    
    public void setFrameId(String frameId)
    {
        this.frameId = frameId;
    }
    
    public List<CursorTraceData> getCursor_trace()
    {
        return cursorTrace;
    }
    
    public void setCursor_trace(List<CursorTraceData> cursor_trace)
    {
        this.cursorTrace = cursor_trace;
    }
    
    public short getTerminal()
    {
        return terminal;
    }
    
    @Override
    protected void onMarshall()
    {
        super.onMarshall();
        pushInt(uid);
        pushByte(cursorType);
        pushInt(cursorColor);
        pushInt64(msec);
        pushString(frameId);
        // The trace list carries a short length prefix on both sides. onUnmarshall must use the
        // same E_SHORT type, or the sequence id and terminal after it would be read from the wrong
        // offset.
        pushCollection(cursorTrace, CursorTraceData.class, Marshallable.ELenType.E_SHORT);
        // The sequence id is taken from the base class, so it must be set there before
        // marshalling.
        pushInt64(getSeqId());
        pushShort(terminal);
    }
    
    @Override
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        uid  = popUInt();
        cursorType  = popByte();
        cursorColor  = popInt();
        msec  = popInt64();
        frameId  = popString();
        // The cast depends on popCollection building the ArrayList.class type passed in.
        cursorTrace  = (ArrayList<CursorTraceData>)popCollection(ArrayList.class,CursorTraceData.class, Marshallable.ELenType.E_SHORT, "utf-8");
        
        setSeqId(popInt64());
        terminal = this.popShort();
    }
    
    
}
