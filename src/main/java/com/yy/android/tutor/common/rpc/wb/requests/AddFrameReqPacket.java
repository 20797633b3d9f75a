/*
 * Carries a request to add one frame, identified by a frame id plus an opaque payload string,
 * within a session and sub-channel. The four-argument constructor stamps the URI and session
 * routing fields, while the no-argument constructor leaves the URI unset so a received packet can
 * be filled by onUnmarshall. onMarshall and onUnmarshall walk the same field order after the
 * parent's fields: frameId, frameOpaque, sequence id, terminal, uid.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class AddFrameReqPacket extends SessionRequestPacket {
    public final static int URI = 480088;

    // ui定义的frameId
    private String frameId;
    // 帧的附加数据
    private String frameOpaque;

    private long uid;

    /**
     * Starts at 2000 and changes only through setTerminal or when read from an incoming packet;
     * the sending constructor does not touch it.
     */
    private short terminal = 2000;

    /**
     * Used for decoding: URI, session id and frame fields stay at their defaults until
     * onUnmarshall fills them.
     */
    public AddFrameReqPacket() {
        // default construct
    }

    public AddFrameReqPacket(String sessionId, long subChannelId, String frameId, String frameOpaque) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);

        setFrameId(frameId);
        setFrameOpaque(frameOpaque);
    }

    @Override
    protected void onUnmarshall() {
        // The parent's fields are read first, matching the order onMarshall writes them;
        // reordering any pop here would shift every later field.
        super.onUnmarshall();
        frameId = popString();
        frameOpaque = popString();
        setSeqId(popInt64());
        terminal = popShort();
        // uid is read last, so it must stay the final push in onMarshall.
        uid = popUInt();
    }

    @Override
    public void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushString(frameOpaque);
        pushInt64(getSeqId());
        pushShort(terminal);
        pushInt(uid);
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

    public String getFrameOpaque() {
        return frameOpaque;
    }

    public void setFrameOpaque(String frameOpaque) {
        this.frameOpaque = frameOpaque;
    }

    @Override
    public String toString() {
        return "AddFrameReqPacket{" +
                "frameId=" + frameId +
                ",terminal=" + terminal +
                ", frameOpaque=" + frameOpaque +
                "}" + super.toString();
    }
}
