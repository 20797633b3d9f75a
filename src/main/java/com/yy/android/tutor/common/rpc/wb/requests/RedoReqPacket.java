/*
 * Asks the server to redo a set of paints on one frame. The full constructor fills the session,
 * sub-channel, frame, time, uid and paint ids. The encoded layout is frame id, sequence, msec,
 * uid, a short-length-prefixed list of paint id strings, terminal and finally the sequence id.
 * onUnmarshall reads the same layout.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class RedoReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketRedoReq;
    private String frameId;
    private int sequence;
    private long msec;
    private long uid;
    /**
     * Starts as an empty list, so a packet built with the no-arg constructor encodes an empty
     * list, not a null.
     */
    private List<String> paint_ids = new ArrayList<String>();

    /**
     * Default terminal value sent with the request unless a decoded packet overwrites it.
     */
    private short terminal = 2000;

    public RedoReqPacket() {
        setUri(URI);
    }

    /**
     * Chains to this() so the URI is set before the session fields. sequence keeps 0 and terminal
     * keeps 2000.
     */
    public RedoReqPacket(String sessionId, long subChannelId,
                         String frameId, long msec, long uid, List<String> paint_ids) {
        this();
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
        this.frameId = frameId;
        this.msec = msec;
        this.uid = uid;
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list appear in the encoded packet.
        this.paint_ids = paint_ids;
    }

    @Override
    protected void onMarshall() {
      super.onMarshall();
      pushString(frameId);
      pushInt(sequence);
      pushInt64(msec);
      pushInt(uid);
      // The list length uses E_SHORT, and the pop at the matching position must name the same
      // length type or the rest of the packet is misread.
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
      uid =  popUInt();
      // Replaces the list with a new ArrayList decoded with utf-8 strings and the same E_SHORT
      // length prefix that onMarshall writes.
      paint_ids = (List<String>) popCollection(ArrayList.class, String.class, Marshallable.LengthType.E_SHORT, "utf-8");
      terminal = popShort();
      setSeqId(popInt64());
    }

    public short getTerminal() {
        return terminal;
    }

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<String> getPaintIds() {
      return paint_ids;
    }

    @Override
    public String toString() {
        return "RedoReqPacket{" +
                "frameId=" + frameId +
                ", sequence=" + sequence +
                ", msec=" + msec + "}" + super.toString();
    }
}
