/*
 * Decodes and encodes an undo response made of a frame id string and a 64-bit sequence id, which
 * follow the superclass fields.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.nio.ByteBuffer;

public class UndoRespPacket extends SessionResponsePacket {
    private String frameId;
    public static final int URI = 0x75058;
    protected void onUnmarshall()
    {
        super.onUnmarshall();
        frameId = popString();
        setSeqId(popInt64());

    }

    @Override
    public void marshall(ByteBuffer bb) {
        super.marshall(bb);

        // Fields are written in the order onUnmarshall reads them, frame id first and then
        // sequence id, so the marshalled bytes decode back into the same values.
        pushString(frameId);
        pushInt64(getSeqId());
    }

    public String getFrameId() {
        return frameId;
    }

    @Override
    public String toString() {
        return "SyncTimeRespPacket{" +
                "frameId=" + frameId +
                "}" + super.toString();
    }
}
