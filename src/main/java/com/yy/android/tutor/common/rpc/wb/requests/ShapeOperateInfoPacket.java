/*
 * Decodes a broadcast of shape operations. After the session fields it reads msec, then a list of
 * per-frame shape operation entries with a short length prefix, then the sequence id. Results land
 * in public fields that callers read directly.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.wb.Frame2ShapeOperateInfo;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;

/**
 * 形状操作的广播
 */
public class ShapeOperateInfoPacket extends SessionRequestPacket {
    public static final int URI = WhiteboardUri.kPacketShapeOperateInfo;

    public long msec;
    public ArrayList<Frame2ShapeOperateInfo> frame2ShapeOperateInfos;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        msec = popInt64();
        // Builds a new ArrayList of Frame2ShapeOperateInfo, each decoded by its own class, with
        // the count read as E_SHORT and strings as utf-8.
        frame2ShapeOperateInfos = (ArrayList<Frame2ShapeOperateInfo>) popCollection(
                ArrayList.class, Frame2ShapeOperateInfo.class, Marshallable.LengthType.E_SHORT, "utf-8");
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "ShapeOperateInfoPacket{" +
                "msec=" + msec +
                ", frame2ShapeOperateInfos=" + frame2ShapeOperateInfos +
                "}" + super.toString();
    }
}
