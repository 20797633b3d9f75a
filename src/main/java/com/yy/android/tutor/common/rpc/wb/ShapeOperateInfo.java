/*
 * Decodes one shape operation, after the base fields: a type, a flashIndex, and the list of
 * ShapeMoveData entries it affects, in that order.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 图形操作信息
 *
 */
public class ShapeOperateInfo extends Marshallable {

    public int type;
    public int flashIndex;
    // 影响的形状UUID和顶点信息CB ARRAY SHORT
    public ArrayList<ShapeMoveData> shapeMoveInfo;

    @SuppressWarnings("unchecked")
    @Override
    public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
        // Both bytes are read unsigned, so type and flashIndex fall between 0 and 255.
        type = popUByte();
        flashIndex = popUByte();
        // The list has a short length prefix and is decoded as ShapeMoveData elements, with UTF-8
        // strings.
        shapeMoveInfo = (ArrayList<ShapeMoveData>) popCollection(ArrayList.class,
                ShapeMoveData.class, LengthType.E_SHORT, "utf-8");
    }


    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ShapeOperateInfo{");
        sb.append("type=").append(type);
        sb.append(", flashIndex=").append(flashIndex);
        sb.append(", shapeMoveInfo=").append(shapeMoveInfo);
        sb.append('}');
        return sb.toString();
    }
}
