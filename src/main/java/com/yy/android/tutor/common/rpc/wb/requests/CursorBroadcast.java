/*
 * Carries a cursor update for a frame: the user id, cursor type and colour, a millisecond value,
 * the frame id and a list of trace points, then the sequence id and terminal. One instance serves
 * both directions: the constructor sets the URI, setters fill fields before onMarshall, and
 * onUnmarshall replaces them from incoming data in the same order. The trace list is written and
 * read as a collection of CursorTraceData with a short length prefix, so both sides must agree on
 * that width and on the element type.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.CursorTraceData;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class CursorBroadcast extends SessionRequestPacket {
    public final static int URI = 490584;

    public long uid;

    /**
     * Default 2000; there is no setter, so outgoing packets keep it unless the instance was first
     * filled by onUnmarshall.
     */
    private short terminal = 2000;

    private byte cursor_type;

    private int cursor_color;

    private long msec;

    private String frameId;

    /**
     * Stays null until setCursor_trace or onUnmarshall assigns it; the setter stores the caller's
     * list itself, not a copy.
     */
    private List<CursorTraceData> cursor_trace;

    public CursorBroadcast() {
        // default construct
        setUri(URI);
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(uid);
        pushByte(cursor_type);
        pushInt(cursor_color);
        pushInt64(msec);
        pushString(frameId);
        pushCollection(cursor_trace, CursorTraceData.class, Marshallable.LengthType.E_SHORT);
        pushInt64(getSeqId());
        pushShort(terminal);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        uid = popUInt();
        cursor_type = popByte();
        cursor_color = popInt();
        msec = popInt64();
        frameId = popString();
        // The cast is unchecked: popCollection is passed ArrayList.class, and its result is
        // treated as an ArrayList of CursorTraceData.
        cursor_trace = (ArrayList<CursorTraceData>) popCollection(ArrayList.class, CursorTraceData.class,
                Marshallable.LengthType.E_SHORT, "utf-8");
        setSeqId(popInt64());
        // terminal follows the sequence id, mirroring the last two pushes in onMarshall.
        terminal = popShort();
    }

    public short getTerminal() {
        return terminal;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public byte getCursor_type() {
        return cursor_type;
    }

    public void setCursor_type(byte cursor_type) {
        this.cursor_type = cursor_type;
    }

    public int getCursor_color() {
        return cursor_color;
    }

    public void setCursor_color(int cursor_color) {
        this.cursor_color = cursor_color;
    }

    public long getMsec() {
        return msec;
    }

    public void setMsec(long msec) {
        this.msec = msec;
    }

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public List<CursorTraceData> getCursor_trace() {
        return cursor_trace;
    }

    public void setCursor_trace(List<CursorTraceData> cursor_trace) {
        this.cursor_trace = cursor_trace;
    }
}
