/*
 * Requests clearing the drawing on one frame, carrying frame id, a sequence number, a millisecond
 * value, the user id and the terminal type. The six-argument constructor stamps the URI and
 * routing fields for sending; the no-argument one is for decoding. onMarshall and onUnmarshall
 * share one order after the parent fields: frameId, sequence, msec, uid, terminal and finally the
 * sequence id, which here comes last, unlike in GoFrameReqPacket and AddFrameReqPacket.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class ClearPaintReqPacket extends SessionRequestPacket {
    public final static int URI = 479576;

    // 编辑页面的 云信令的frameId
    private String frameId;

    private int sequence;

    private long msec;

    private long uid;

    /**
     * Not taken by the constructor and has no setter, so outgoing packets always send 2000; only
     * decoding can change it.
     */
    private short terminal = 2000;

    public ClearPaintReqPacket() {
        // default construct
    }

    public ClearPaintReqPacket(String sessionId, long subChannelId,
                               String frameId, long msec, int sequence, long uid) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);

        this.frameId = frameId;
        this.msec = msec;
        this.sequence = sequence;
        this.uid = uid;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt(sequence);
        pushInt64(msec);
        pushInt(uid);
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
        terminal = popShort();
        setSeqId(popInt64());
    }

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public long getUid() {
        return uid;
    }

    public short getTerminal() {
        return terminal;
    }

    @Override
    public String toString() {
        return "ClearPaintReqPacket{" +
                "frameId=" + frameId +
                "}" + super.toString();
    }
}
