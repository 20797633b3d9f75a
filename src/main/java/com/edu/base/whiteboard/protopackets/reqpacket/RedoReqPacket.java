/*
 * Builds and parses the redo request for a frame: the ids of strokes to bring back, plus sequence,
 * time and user. After the parent's fields the body is frameId, sequence, msec, uid, a
 * short-length-prefixed list of paint ids, terminal and the sequence id. onUnmarshall pops that
 * same order and decodes the strings as UTF-8. As in ClearPaintReqPacket, the sequence id is the
 * last field.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 重做请求  redo
 */

public class RedoReqPacket extends SessionRequestPacket {

    public final static int URI = 479064;

    private long uid;
    private String frameId;
    private int sequence;
    private long msec;
    private short terminal = 2000;
    private List<String> paintIds = new ArrayList<>();

    /**
     * Sets only the URI; the field initialisers supply an empty paint-id list and terminal 2000.
     */
    public RedoReqPacket() {
        setUri( URI );
    }


    /**
     * Chains to this() so the URI is set before the session fields; sequence is not a parameter
     * and is sent as 0 unless setSequence is called.
     */
    public RedoReqPacket(String sessionId, long subChannelId, String frameId,
                         long msec, long uid, List<String> paintIds) {
        this();
        setSessionId( sessionId );
        setSubChannelId( subChannelId );
        this.frameId = frameId;
        this.msec = msec;
        this.uid = uid;
        // Keeps the caller's list itself, not a copy, so later changes to that list change what is
        // sent.
        this.paintIds = paintIds;

    }


    @Override
    protected void onMarshall() {
        super.onMarshall();

        pushString( frameId ); //帧号
        pushInt( sequence );//顺序号
        pushInt64( msec );// 时刻
        pushInt( uid );//用户id
        pushCollection( paintIds, String.class, Marshallable.ELenType.E_SHORT );//画笔ids
        pushShort( terminal );//终端号
        pushInt64( getSeqId() );
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        frameId = popString();
        sequence = popInt();
        msec = popInt64();
        uid = popUInt();
        // Replaces the list with a freshly decoded ArrayList.
        paintIds = (List) popCollection( ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8" );
        terminal = popShort();
        setSeqId( popInt64() );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "RedoReqPacket{" );
        sb.append( "frameId=" ).append( frameId );
        sb.append( ", sequence=" ).append( sequence );
        sb.append( ", msec=" ).append( msec );
        sb.append( '}' ).append( super.toString() );
        return sb.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public long getMsec() {
        return msec;
    }

    public List<String> getPaintIds() {
        return paintIds;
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

    public void setUid(long uid) {
        this.uid = uid;
    }
}
