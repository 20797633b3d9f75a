/*
 * Decodes one shape operation on a whiteboard frame into public fields. The layout after the
 * session fields is frame id, msec, a one-byte type, a one-byte flash index, the shape move data
 * and the sequence id. The class only reads these fields; it has no encoding step of its own.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.ShapeMoveData;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * 形状操作
 */
public class ShapeOperateReqPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketShapeOperateReq;

    public String frameId;
    public long msec;
    public int type;
    public int flashIndex;
    public ShapeMoveData shapeMoveData;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        msec = popInt64();
        // Both type and flashIndex are read with popUByte into ints, one byte each, so they must
        // stay in this order.
        type = popUByte();
        flashIndex = popUByte();
        // ShapeMoveData decodes its own fields here, and the sequence id is read only after it has
        // consumed all its bytes.
        shapeMoveData = (ShapeMoveData) popMarshallable(ShapeMoveData.class);
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "ShapeOperateReqPacket{" +
                "frameId=" + frameId +
                ", msec=" + msec +
                ", type=" + type +
                ", flashIndex=" + flashIndex +
                ", shapeMoveData=" + shapeMoveData +
                "}" + super.toString();
    }
}
