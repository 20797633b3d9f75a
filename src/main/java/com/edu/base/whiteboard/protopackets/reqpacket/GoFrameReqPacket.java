/*
 * Builds and parses the request that moves the whiteboard to a given frame, as when sliding
 * between frames. onMarshall and onUnmarshall share the order frameId, sequence, msec, sequence
 * id, terminal, uid, which puts the sequence id before terminal and uid as AddFrameReqPacket does.
 * The class is also marked Serializable.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.io.Serializable;

/**
 * desc: 滑动帧
 */

public class GoFrameReqPacket extends SessionRequestPacket implements Serializable {//进入某一帧 滑动

    public static final int URI = 477528;

    private String frameId;
    private int sequence;
    private long msec;
    private long uid;
    private short terminal = 2000;

    /**
     * Sets nothing, not even the URI; fields keep their defaults until onUnmarshall or the setters
     * fill them.
     */
    public GoFrameReqPacket() {

    }

    /**
     * sequence and uid are not taken here and are sent as 0 unless setSequence and setUid are
     * called first; terminal defaults to 2000.
     */
    public GoFrameReqPacket(String frameId, String sessionId, long subChannelId, long msec) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
        this.setFrameId( frameId );
        this.setMsec( msec );
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( frameId );
        pushInt( sequence );
        pushInt64( msec );
        pushInt64( getSeqId() );
        pushShort( terminal );
        pushInt( uid );
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        setSeqId( popInt64() );
        terminal = popShort();
        uid = popUInt();
    }

    @Override
    public String toString() {
        return "GoFrameReqPacket{" + "frameId=" + frameId + ", uid=" + uid + ", terminal=" + terminal + ", sequence=" + sequence + ", msec=" + msec + "}" + super.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public long getMsec() {
        return msec;
    }

    public int getSequence() {
        return sequence;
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

    public void setMsec(long msec) {
        this.msec = msec;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTerminal(short terminal) {
        this.terminal = terminal;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
