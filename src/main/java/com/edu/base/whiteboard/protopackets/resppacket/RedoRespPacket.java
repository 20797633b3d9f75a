/*
 * Decodes the redo reply, a frame id followed by the sequence id. On the write side it overrides
 * marshall(ByteBuffer) rather than onMarshall and appends the frame id and sequence id after
 * super.marshall returns.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.nio.ByteBuffer;

public class RedoRespPacket extends SessionResponsePacket {
    public static final int URI = 0x75058;
    private String frameId;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameId = popString();
        setSeqId(popInt64());
    }

    @Override
    public void marshall(ByteBuffer buf) {
        super.marshall(buf);
        pushString(frameId);
        pushInt64(getSeqId());
    }

    public String getFrameId() {
        return frameId;
    }
}
