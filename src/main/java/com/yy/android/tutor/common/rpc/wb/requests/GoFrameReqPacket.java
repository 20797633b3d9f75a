/*
 * Requests switching to a given frame, carrying frame id, a sequence number, a millisecond value,
 * the sequence id, terminal type and user id. The four-argument constructor sets URI, routing,
 * frame id and msec; sequence, uid and terminal come from setters or from decoding. onMarshall and
 * onUnmarshall share one order after the parent fields, and the class is also marked Serializable.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import java.io.Serializable;

public class GoFrameReqPacket extends SessionRequestPacket implements Serializable {
    public final static int URI = 477528;

    // 编辑页面的 云信令的frameId
    private String frameId;

    private short terminal = 2000;

    /**
     * Not set by the sending constructor; stays 0 unless setUid is called before encoding.
     */
    private long uid;

    /**
     * Not set by the sending constructor; stays 0 unless setSequence is called, and that 0 is then
     * sent.
     */
    private int sequence;

    private long msec;

    public GoFrameReqPacket() {
        // default construct
    }

    public GoFrameReqPacket(String frameId,
                            String sessionId, long subChannelId, long msec) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
        this.frameId = frameId;
        this.msec = msec;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt(sequence);
        pushInt64(msec);
        // The sequence id sits between msec and terminal here, whereas ClearPaintReqPacket puts it
        // last, so layouts cannot be copied between these classes.
        pushInt64(getSeqId());
        pushShort(terminal);
        pushInt(uid);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        setSeqId(popInt64());
        terminal = popShort();
        // uid is the last field read, so it must remain the final push in onMarshall.
        uid = popUInt();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getTerminal() {
        return terminal;
    }

    public void setTerminal(short terminal) {
        this.terminal = terminal;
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

    @Override
    public String toString() {
        return "GoFrameReqPacket{" +
                "frameId=" + frameId +
                ", uid=" + uid +
                ", terminal=" + terminal +
                ", sequence=" + sequence +
                ", msec=" + msec +
                "}" + super.toString();
    }
}
