/*
 * Wraps an incoming packet and its uri under a given sequence id. It needs no session, its
 * onExecute always returns 1 so execute ends in state 200, and its retry value is 0.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;

public class FlowInCommand extends WCommand {

    public final int uri; //uri
    public final WPacket packet; //packet

    public FlowInCommand(long seqId, int uri, WPacket packet) {
        super(seqId);
        this.uri = uri;
        this.packet = packet;
    }


    @Override
    public String toString() {
        // Logs the uri through WhiteboardUri.getUriName rather than as the raw int.
        return "FlowInCommand{" +
                "Uri=" + WhiteboardUri.getUriName(uri) +
                ",pack=" + packet +
                ","+super.toString() +
                '}';
    }

    @Override
    public boolean needSession() {
        return false;
    }

    @Override
    protected int onExecute() {
        return 1;
    }

    @Override
    public byte retryStrategy() {
        return 0;
    }

}
