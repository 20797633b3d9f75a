/*
 * Decode-only codec for replay begin and end markers: it encodes nothing, has no response uris,
 * and wraps each incoming body as a ReplayFlagPacket inside a ReplayFlagCommand.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.requests.ReplayFlagPacket;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ReplayFlagCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class ReplayFlagCodec extends CommandCodec {

    public ReplayFlagCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 command) {
        return false;
    }

    @Override
    protected ProtoPacket doEncode(Command2 command) {
        return null;
    }

    /**
     * Neither the uri nor any session is checked, so any body handed in is read as a replay flag
     * packet; isFlowInUri names only the begin and end uris.
     */
    @Override
    protected Command2 doDecodeCommand(byte[] data, int uri) {
        ReplayFlagPacket packet = new ReplayFlagPacket();
        packet.unmarshall(data);
        return new ReplayFlagCommand(packet);
    }

    @Override
    protected CommandResult doDecodeResult(byte[] data, int uri) {
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return ((uri == ReplayFlagPacket.kBeginURI) || (uri == ReplayFlagPacket.kEndURI));
    }

    @Override
    public boolean isRespUri(int uri) {
        return false;
    }

}
