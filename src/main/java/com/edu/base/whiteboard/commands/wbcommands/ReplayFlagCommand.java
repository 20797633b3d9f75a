/*
 * Wraps a ReplayFlagPacket as a FlowInCommand, taking seq and uri from the packet, and exposes the
 * packet's begin and end flags.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.protopackets.reqpacket.ReplayFlagPacket;

public class ReplayFlagCommand extends FlowInCommand {

    private static final String TAG = "TCN:TPro:ReplayFlagCommand";

    @Override
    protected int onExecute() {
        BaseLog.d(TAG, "onExecute, packet: " + packet);
        return super.onExecute();
    }

    public ReplayFlagCommand(ReplayFlagPacket p) {
        super(p.getSeqId(), p.getUri(), p);
    }

    public boolean isBeginFlag() {
        // The cast holds as long as packet is the ReplayFlagPacket handed to the constructor;
        // isEndFlag relies on the same.
        ReplayFlagPacket p = (ReplayFlagPacket)this.packet;

        return p.isBeginFlag();
    }

    public boolean isEndFlag() {
        ReplayFlagPacket p = (ReplayFlagPacket)this.packet;

        return p.isEndFlag();
    }
}
