/*
 * Requests deleting one frame, identified by frameId, along with a sequence number and a
 * millisecond value. The five-argument constructor prepares an outgoing packet with URI and
 * routing; the no-argument one leaves the URI unset for decoding. Both codec methods use the
 * parent fields, then frameId, sequence, msec and the sequence id, so any change to one method has
 * to be made in the other too.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

/**
 * 删除帧的请求协议包
 *
 */

public class DeleteFrameReqPacket extends SessionRequestPacket {
    public final static int URI = 494680;

    // 编辑页面的 云信令的frameId
    private String frameId;

    private int sequence;

    private long msec;

    public DeleteFrameReqPacket() {
        // default construct
    }

    /**
     * Parameter order differs from ClearPaintReqPacket and GoFrameReqPacket: frame id and sequence
     * come first, then sub-channel, session id and msec, so check argument positions at call
     * sites.
     */
    public DeleteFrameReqPacket(String frameId, int sequence, long subChannelId,
                                String sessionId, long msec) {
        setUri(URI);
        setSubChannelId(subChannelId);
        setSessionId(sessionId);
        this.frameId = frameId;
        this.msec = msec;
        this.sequence = sequence;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt(sequence);
        pushInt64(msec);
        pushInt64(getSeqId());
    }

    /**
     * Reads frameId, sequence, msec and seqId in the same order they are written.
     */
    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        setSeqId(popInt64());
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
        return "DeleteFrameReqPacket{" +
                "frameId=" + frameId +
                ", sequence=" + sequence +
                ", msec=" + msec +
                "}" + super.toString();
    }
}
