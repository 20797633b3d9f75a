/*
 * Asks the server to undo a set of paints on a frame. The full constructor fills the session,
 * sub-channel, frame, time, uid and paint ids. The layout, which onMarshall writes and
 * onUnmarshall reads in the same order, is frame id, sequence, msec, uid, a short-length-prefixed
 * list of paint ids, terminal and sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class UndoReqPacket extends SessionRequestPacket {
	public static final int URI = WhiteboardUri.kPacketUndoReq;

	private String frameId;

	private int sequence;

	private long msec;

	private long uid;
	
	private List<String> paint_ids = new ArrayList<String>();

    private short terminal = 2000;

	/**
	 * Sets no URI, unlike the full constructor. Its fields keep their initial values until
	 * onUnmarshall fills them.
	 */
	public UndoReqPacket() {
	}

	public UndoReqPacket(String sessionId, long subChannelId,
			String frameId, long msec, long uid, List<String> paint_ids) {
		setUri(URI);
		setSessionId(sessionId);
		setSubChannelId(subChannelId);
		this.frameId = frameId;
		this.msec = msec;
		this.uid = uid;
		// Keeps the caller's list reference, so the caller's later edits to that list change what
		// onMarshall writes.
		this.paint_ids = paint_ids;
	}

	@Override
	protected void onMarshall() {
		super.onMarshall();
		pushString(frameId);
        pushInt(sequence);
		pushInt64(msec);
		pushInt(uid);
        // Length prefix type E_SHORT here must match the one passed to popCollection below.
        pushCollection(paint_ids, String.class, Marshallable.LengthType.E_SHORT);
        pushShort(terminal);
        pushInt64(getSeqId());
	}

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        uid = popUInt();
        // Replaces paint_ids with a new ArrayList decoded with utf-8 strings.
        paint_ids = (List<String>) popCollection(ArrayList.class, String.class, Marshallable.LengthType.E_SHORT, "utf-8");
        terminal = popShort();
        setSeqId(popInt64());
	}

	public String getFrameId() {
		return frameId;
	}

	public int getSequence() {
		return sequence;
	}

	public long getMsec() {
		return msec;
	}
    
    public long getUid() {
      return uid;
    }

	public List<String> getPaint_ids() {
		return paint_ids;
	}

    public short getTerminal() {
        return terminal;
    }

	@Override
	public String toString() {
		return "UndoReqPacket{" + "frameId='" + frameId + "," + "sequence="
				+ sequence + ", msec=" + msec + "}" + super.toString();
	}

	
}
