/*
 * Decode-only codec for replay flag packets. It never encodes and never produces results, and it
 * turns every incoming packet on its two flow-in uris into a ReplayFlagCommand.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.ReplayFlagCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.ReplayFlagPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class ReplayFlagCodec extends CommandCodec {

    public ReplayFlagCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return false;
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        // The uri is not consulted: both flow-in uris are parsed as the same ReplayFlagPacket, and
        // the command does not record which uri the packet came from.
        ReplayFlagPacket packet = new ReplayFlagPacket();
        packet.unmarshall(data);
        return new ReplayFlagCommand(packet);
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 499288 || uri == 499544;
    }

    @Override
    public boolean isRespUri(int uri) {
        return false;
    }
}
