/*
 * Builds and parses the request that creates a whiteboard frame in a session, carrying the frame
 * id and its opaque payload. onMarshall and onUnmarshall walk the same field order after the
 * parent's fields: frameId, frameOpaque, sequence id, terminal, uid. Changing one side without the
 * other shifts every later field. terminal starts at 2000 on every instance.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class AddFrameReqPacket extends SessionRequestPacket { //创建画布

    public static final int URI = 480088;

    private long uid;
    private String frameId;
    private String frameOpaque;
    private short terminal = 2000;

    /**
     * Sets nothing, not even the URI; fields keep their defaults until onUnmarshall or the setters
     * fill them.
     */
    public AddFrameReqPacket() {

    }

    /**
     * uid is not taken here, so it is sent as 0 unless setUid is called before marshalling;
     * terminal keeps 2000 unless setTerminal changes it.
     */
    public AddFrameReqPacket(String sessionId, long subChannelId, String frameId, String frameOpaque) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
        this.setFrameId( frameId );
        this.setFrameOpaque( frameOpaque );

    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        frameOpaque = popString();
        setSeqId(popInt64());
        terminal = popShort();
        uid = popUInt();
    }

    @Override
    public void onMarshall() {
        super.onMarshall();
        pushString( frameId );
        pushString( frameOpaque );
        pushInt64( getSeqId() );
        pushShort( terminal );
        pushInt( uid );
    }

    @Override
    public String toString() {
        return "AddFrameReqPacket{frameId=" + frameId + ",terminal=" + terminal + ", frameOpaque=" + frameOpaque + "}" + super.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public String getFrameOpaque() {
        return frameOpaque;
    }

    public short getTerminal() {
        return terminal;
    }

    public long getUid() {
        return uid;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setFrameOpaque(String frameOpaque) {
        this.frameOpaque = frameOpaque;
    }

    public void setTerminal(short terminal) {
        this.terminal = terminal;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
