/*
 * Builds and parses the request that clears the strokes on one frame. The body is frameId,
 * sequence, msec, uid, terminal and finally the sequence id, and onUnmarshall reads exactly that
 * order. Unlike AddFrameReqPacket and GoFrameReqPacket, the sequence id comes last here, after
 * terminal, so field layouts differ between these classes even where the fields match.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

/**
 * desc: 清除某一帧笔迹的请求
 */

public class ClearPaintReqPacket extends SessionRequestPacket {

    public static final int URI = 479576;
    private long uid;
    private String frameId;
    private short terminal = 2000;
    private int sequence;
    private long msec;

    /**
     * Sets nothing, not even the URI; fields keep their defaults until onUnmarshall fills them.
     */
    public ClearPaintReqPacket() {
    }

    /**
     * terminal is not a parameter and has no setter in this class, so a packet built here always
     * sends 2000.
     */
    public ClearPaintReqPacket(String sessionId, long subChannelId, String frameIds,
                               long msec, int sequence, long uid) {
        setUri( URI );
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
        this.frameId = frameIds;
        this.msec = msec;
        this.sequence = sequence;
        this.uid = uid;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( frameId );
        pushInt( sequence );
        pushInt64( msec );
        pushInt( uid );
        pushShort( terminal );
        pushInt64( getSeqId() );
    }


    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        uid = popUInt();
        terminal = popShort();
        setSeqId( popInt64() );
    }

    public String getFrameId() {
        return frameId;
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

    @Override
    public String toString() {
        return "ClearPaintReqPacket{" +
                "frameId=" + frameId +
                '}' + super.toString();
    }
}
