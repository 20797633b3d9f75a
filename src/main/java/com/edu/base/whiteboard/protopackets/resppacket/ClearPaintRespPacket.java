/*
 * Carries the result of clearing the paints on one frame, with the frame id and the sequence id
 * after the session header. onMarshall writes in the same order that onUnmarshall reads, so a
 * decoded packet can be encoded again.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class ClearPaintRespPacket extends SessionResponsePacket {

    public static final int URI = 0x75258;
    private String frameId;
    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        setSeqId(popInt64());
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(frameId);
        pushInt64(getSeqId());
    }

    public String getFrameId(){
        return frameId;
    }

    @Override
    public String toString() {
        return "ClearPaintRespPacket{" +
                "frameId=" + frameId +
                "}" + super.toString();
    }
}
