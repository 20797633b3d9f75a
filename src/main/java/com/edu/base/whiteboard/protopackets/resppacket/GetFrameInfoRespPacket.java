/*
 * Decodes the reply carrying one frame's info: a FrameInfo decoded by its own unmarshalling, a
 * short clearHappened value and the sequence id. msec is not part of the decoded body, so it holds
 * whatever a caller assigns and is 0 by default.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class GetFrameInfoRespPacket extends SessionResponsePacket {
    public FrameInfo frameInfo;
    public short clearHappened;
    public long msec;
    public static final int URI = 0x77758;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameInfo = (FrameInfo) popMarshallable(FrameInfo.class);
        clearHappened = popShort();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "GetFrameInfoRespPacket{" +
                "frameInfo=" + frameInfo +
                ", clear_happened=" + clearHappened +
                ", msec=" + msec +
                "}" + super.toString();
    }

    /**
     * Returns the same object as the public frameInfo field.
     */
    public FrameInfo getFrameInfo(){
        return frameInfo;
    }
}
