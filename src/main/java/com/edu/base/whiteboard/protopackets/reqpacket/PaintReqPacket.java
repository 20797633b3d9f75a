/*
 * Builds and parses the request for one stroke on a frame. After the parent's fields the body is
 * frameId, the stroke as a nested PaintData, sequence, msec, the sequence id, terminal and uid.
 * onUnmarshall pops the same order, so PaintData's own decoding must consume exactly its own bytes
 * or every later field is misread. The only constructor takes no arguments, so outgoing packets
 * are filled through the setters.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.PaintData;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

public class PaintReqPacket extends SessionRequestPacket { //画一笔

    public static final int URI = 478040;

    private PaintData paintData;// 画笔数据

    private long uid;
    private String frameId;
    private short terminal = 2000;
    private int sequence; // 顺序
    private long msec;

    /**
     * Sets the URI so that a packet filled through the setters is ready to marshal.
     */
    public PaintReqPacket() {
        setUri( URI );
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        // Decodes the nested stroke by asking for a PaintData instance; the cast relies on
        // popMarshallable returning that class.
        paintData = (PaintData) popMarshallable( PaintData.class );
        sequence = popInt();
        msec = popInt64();
        setSeqId( popInt64() );
        terminal = popShort();
        uid = popUInt();
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString( frameId );
        pushMarshallable( paintData );
        pushInt( sequence );
        pushInt64( msec );
        pushInt64( getSeqId() );
        pushShort( terminal );
        pushInt( uid );
    }

    @Override
    public String toString() {
        // len comes from the parent's getLen(), not from a field of this class.
        return "PaintReqPacket{" +
                "frameId=" + frameId +
                ", uid=" + uid +
                ", terminal=" + terminal +
                ", sequence=" + sequence +
                ", len=" + getLen() +
                ", msec=" + msec +
                '}' + super.toString();
    }

    public String getFrameId() {
        return frameId;
    }

    public long getMsec() {
        return msec;
    }

    public PaintData getPaintData() {
        return paintData;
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

    public void setPaintData(PaintData paintData) {
        this.paintData = paintData;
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
