/*
 * Top-level packet with a fixed 10-byte header: len at offset 0, uri at 4 and res at 8. The
 * constructor moves the write position past the header, subclasses append their body in
 * onMarshall, and marshall() fills the header in place before handing out the bytes. unmarshall
 * reads the header and then calls onUnmarshall for the body.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteOrder;

public class ProtoPacket extends Marshallable {

    public static final int MIN_SIZE = 10;

    private int len;
    private int uri;
    private short res;
    /**
     * Not part of the header; marshall and unmarshall never write or read it.
     */
    private long seqId;

    public ProtoPacket() {
        len = 0;
        uri = 0;
        res = 200;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Body writes start at offset 10 so the header slots stay free.
        buffer.position(MIN_SIZE);
    }

    /**
     * marshall，先调用onMarshall，再把buffer内的数据返回出去
     */
    @Override
    public final byte[] marshall() {
        onMarshall();
        // len is the full packet size including the header; for example, a 6-byte body gives 16.
        len = buffer.position();
        buffer.putInt(0, len);
        buffer.putInt(4, uri);
        buffer.putShort(8, res);
        return super.marshall();
    }

    /**
     * unmarshall
     * @param data data
     */
    @Override
    public final void unmarshall(byte[] data) {
        // Input shorter than the header is ignored, and the current fields and buffer are kept.
        if (data.length < MIN_SIZE) {
            return;
        }

        super.unmarshall(data);
        len = popInt();
        uri = popInt();
        res = popShort();
        onUnmarshall();
    }

    public void clear() {
        // Discards any body written so far; marshall rewrites the header values anyway.
        buffer.position(MIN_SIZE);
    }

    protected void onMarshall() {}

    protected void onUnmarshall() {}

    public int getLen() {
        return len;
    }

    public int getRes() {
        return res;
    }

    public final long getSeqId() {
        return seqId;
    }

    public int getUri() {
        return uri;
    }

    public final void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProtoPacket{");
        stringBuilder.append("uri=").append(uri).append(",");
        stringBuilder.append("seqId=").append(seqId);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
