/*
 * Decodes a frame id string followed by a nested ShapeOperateInfo from a Marshallable buffer. Only
 * unmarshall is overridden here, and it reads frameId before shapeOperateInfo.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class Frame2ShapeOperateInfo extends Marshallable {
	
	 public String frameId;
	 public ShapeOperateInfo shapeOperateInfo;
	
    @Override
    public void unmarshall(ByteBuffer data) {
        super.unmarshall(data);
        frameId = popString();
        // The result is cast to ShapeOperateInfo, the same class passed to popMarshallable.
        shapeOperateInfo = (ShapeOperateInfo) popMarshallable(ShapeOperateInfo.class);
    }
  
    @Override
    public String toString() {
        return "Frame2ShapeOperateInfo{" +
        "frameId='" + frameId + '\'' +
        ", shapeOperateInfo=" + shapeOperateInfo +
                '}';
    }

}
