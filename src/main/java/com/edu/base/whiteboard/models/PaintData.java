/*
 * Whiteboard paint payload holding an id and a raw stream, written inline into a parent buffer as
 * a string followed by a byte block and read back in the same order. Equality depends on paintId
 * alone and ignores the stream.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

/**
 * 画板数据包装类
 */
public class PaintData extends Marshallable {
    private byte[] paintStream;
    private String paintId;

    public PaintData() {

    }

    /**
     * marshall
     * @param byteBuffer byteBuffer
     */
    @Override
    public void marshall(ByteBuffer byteBuffer) {
        // Adopting the caller's buffer first makes the pushes below land in it; paintId must come
        // before paintStream to match unmarshall.
        super.marshall(byteBuffer);
        pushString(paintId);
        pushBytes(paintStream);
    }

    /**
     * unmarshall
     * @param byteBuffer byteBuffer
     * */
    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        // Reads in the order marshall writes: the id first, then the stream.
        super.unmarshall(byteBuffer);
        paintId = popString();
        paintStream = popBytes();
    }

    @Override
    public int hashCode() {
        if (paintId == null) {
            paintId = "";
        }
        return super.hashCode() + paintId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }

        // Because of the instanceof check, a subclass of PaintData with the same paintId also
        // compares equal.
        if (!(o instanceof PaintData)) {
            return false;
        }

        PaintData paintData = (PaintData)o;
        if (this.paintId == null ? paintData.paintId != null : !this.paintId.equals(paintData.paintId)) {
            return false;
        }
        return true;
    }

    public String getPaintId() {
        return paintId;
    }

    public byte[] getPaintStream() {
        return paintStream;
    }

    public void setPaintId(String paintId) {
        this.paintId = paintId;
    }

    public void setPaintStream(byte[] paintStream) {
        this.paintStream = paintStream;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PaintData{");
        stringBuilder.append("paintId='").append(paintId);
        stringBuilder.append(",length='").append(null != paintStream ? paintStream.length : 0).append("}");
        return stringBuilder.toString();
    }
}
