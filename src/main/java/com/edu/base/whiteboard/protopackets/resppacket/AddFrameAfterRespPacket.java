/*
 * Decodes the server's reply to adding a frame. The body is a list of BasicFrameInfo entries with
 * an E_SHORT length prefix, decoded as utf-8, followed by the sequence id, and no constructor here
 * sets the URI.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.BasicFrameInfo;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

import java.util.ArrayList;
import java.util.Collection;

public class AddFrameAfterRespPacket extends SessionResponsePacket {
    public static final int URI = 0x79358;
    private Collection<BasicFrameInfo> frameInfo;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        frameInfo = (Collection<BasicFrameInfo>) popCollection(ArrayList.class, BasicFrameInfo.class, Marshallable.ELenType.E_SHORT, "utf-8");
        setSeqId(popInt64());
    }

    /**
     * Returns the decoded collection itself, which is null until onUnmarshall has run.
     */
    public Collection<BasicFrameInfo> getFrames() {
        return frameInfo;
    }

    @Override
    public String toString() {
        return "AddFrameAfterRespPacket{" +
                "}" + super.toString();
    }
}
