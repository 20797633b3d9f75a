/*
 * Decodes the reply to a paint, with the frame id and the paint id strings followed by the
 * sequence id. The class is also marked Serializable in addition to using the binary packet
 * format.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.io.Serializable;

public class PaintRespPacket extends SessionResponsePacket implements Serializable {
    //包uri
    public static final int URI = 0x74c58;
    public String frameId;
    public String paintId;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        paintId = popString();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "PaintRespPacket{" +
                "frameId=" + frameId +
                ", paintId=" + paintId +
                "}" + super.toString();
    }
}
