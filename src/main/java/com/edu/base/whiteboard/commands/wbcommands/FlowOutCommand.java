/*
 * Outgoing counterpart of FlowInCommand: it holds a uri and a packet and takes no seqId, so the
 * no-argument WCommand constructor runs. It needs no session, always returns 1 from onExecute and
 * has retry value 0.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;

public class FlowOutCommand extends WCommand {

    public final int uri; //uri
    public final WPacket packet; //packet

    public FlowOutCommand(int uri, WPacket packet) {
        super();
        this.uri = uri;
        this.packet = packet;
    }

    @Override
    public String toString() {
        // There is no comma before pack, so the uri name and the packet run together in the log
        // text.
        return "FlowOutCommand{" +
                "Uri=" + WhiteboardUri.getUriName(uri) +
                "pack=" + packet +
                '}' +
                super.toString();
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
