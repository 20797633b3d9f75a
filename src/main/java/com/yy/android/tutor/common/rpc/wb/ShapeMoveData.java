/*
 * Decodes one shape's move record, after the base fields: a string id, then four shorts x, y, h
 * and w, then the int other, in that order.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class ShapeMoveData extends Marshallable {

    public String shapeId;
    public short x;
    public short y;
    public short h;
    public short w;
    public int other;//移动时,删除是还原用

    @Override
    public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
        shapeId = popString();
        // Each of the four values is a signed 16-bit short, so it ranges from -32768 to 32767.
        x = popShort();
        y = popShort();
        h = popShort();
        w = popShort();
        other = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ShapeMoveData{");
        sb.append("shapeId='").append(shapeId).append('\'');
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", h=").append(h);
        sb.append(", w=").append(w);
        sb.append(", other=").append(other);
        sb.append('}');
        return sb.toString();
    }
}
