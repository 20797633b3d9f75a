/*
 * Carries one stroke as an id plus its raw stream. marshall and unmarshall write and read the id
 * and then the bytes, after the base class fields, so both sides must keep that order. Equality
 * uses only the id, with null treated as empty, so two objects with the same id but different
 * streams are equal.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

/**
 * 笔画数据
 * 
 */
public class PaintData extends Marshallable {
    private String paintId; // 笔画id
    private byte[] paintStream; // 笔画信息

    @Override
    public void marshall(ByteBuffer data) {
        super.marshall(data);
        pushString(paintId);
        pushBytes(paintStream);
    }

    @Override
    public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
        paintId = popString();
        paintStream = popBytes();
    }

    public String getPaintId() {
        return paintId;
    }

    public void setPaintId(String paintId) {
        this.paintId = paintId;
    }

    public byte[] getPaintStream() {
        return paintStream;
    }

    public void setPaintStream(byte[] paintStream) {
        this.paintStream = paintStream;
    }

    @Override
    public int hashCode() {
        // A null id is replaced by an empty string in the field itself, so calling hashCode
        // changes the object's state.
        if (null == paintId) {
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

        if (!(o instanceof PaintData)) {
            return false;
        }

        PaintData that = (PaintData) o;
        // Null ids on either side compare as empty, so two objects whose ids are both null are
        // equal.
        String thisId = (null == paintId) ? "" : paintId;
        return thisId.equals((null == that.paintId) ? "" : that.paintId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only the stream length is logged, not its bytes; a null stream shows as 0.
        sb.append("PaintData{").append("paintId='").append(paintId).append(",")
                .append("length='").append((null != paintStream) ? paintStream.length : 0)
                .append("}");
        return sb.toString();
    }
}
