/*
 * Carries one paint stroke for a whiteboard frame as a session request. Callers fill it through
 * the setters before sending, and the getters read it after decoding. onMarshall writes the frame
 * id, paint data, sequence, msec, inherited sequence id, terminal and uid after the parent's
 * fields. onUnmarshall reads them back in exactly that order, so any change to one method must be
 * made in the other.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.PaintData;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class PaintReqPacket extends SessionRequestPacket {
	public static final int URI = WhiteboardUri.kPacketPaintReq;
	private String frameId;
	private PaintData paintData;
	private int sequence;
    private long msec;
    private long uid;

    /**
     * Value written when setTerminal is never called; a decoded packet replaces it with the value
     * read from the wire.
     */
    private short terminal = 2000;

    public PaintReqPacket() {
		setUri(URI);
    }


    @Override
    protected void onUnmarshall() {
        // The parent's fields come first on the wire, so this call must run before the pops below
        // or every later field is read from the wrong offset.
        super.onUnmarshall();
        frameId = popString();
        paintData = (PaintData) popMarshallable(PaintData.class);
        sequence = popInt();
        msec = popInt64();
        // The inherited sequence id sits between msec and terminal in this layout, so it is
        // restored here instead of by the parent.
        setSeqId(popInt64());
        terminal = popShort();
        uid = popUInt();
    }
    
    @Override
    protected void onMarshall() {
    	super.onMarshall();
    	pushString(frameId);
    	pushMarshallable(paintData);
    	pushInt(sequence);
    	pushInt64(msec);
    	pushInt64(getSeqId());
        pushShort(terminal);
        // uid is written with pushInt and read back with popUInt into a long, so both sides use
        // the same field width.
        pushInt(uid);
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public void setTerminal(short terminal)
    {
        this.terminal = terminal;
    }

    public short getTerminal()
    {
        return terminal;
    }

    public String getFrameId() {
		return frameId;
	}
	public void setFrameId(String frameId) {
		this.frameId = frameId;
	}
	public PaintData getPaintData() {
		return paintData;
	}
	public void setPaintData(PaintData paintData) {
		this.paintData = paintData;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

    public long getMsec() {
        return msec;
    }

    public void setMsec(long msec) {
        this.msec = msec;
    }

    public String toString()
    {
        return "PaintReqPacket{" +
                "frameId=" + frameId +
                ", uid=" + uid +
                ", terminal=" + terminal +
                ", sequence=" + sequence +
                ", len=" + getLen() +
                ", msec=" + msec + "}" + super.toString();
    }
}
