/*
 * Converts cursor commands to CursorBroadcast packets and back. Encoding fills the packet from the
 * command, taking the session and sub channel from the whiteboard. Decoding unmarshalls the
 * broadcast, rejects other sessions and rebuilds a CursorCommand bound to this whiteboard. There
 * is no response uri, so results are never produced.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.CursorCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.multicastpacket.CursorBroadcast;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class CursorCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:CursorCodec";

    public CursorCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // Only this single uri is accepted as incoming, and isRespUri is always false.
        // CodecManager therefore never routes bytes to doDecodeResult here.
        return uri == 490584;
    }

    @Override
    public boolean isRespUri(int uri) {
        return false;
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(CursorCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // The cast relies on canEncode having accepted the command. Calling encode directly with
        // another command type throws ClassCastException.
        CursorCommand cmd = (CursorCommand) command;

        CursorBroadcast pkt = new CursorBroadcast();
        // Session id and sub channel come from the whiteboard at encode time, not from the
        // command, so the packet reflects whatever session is current when it is sent.
        pkt.setSessionId(getSessionId());
        pkt.setSubChannelId(subChannelId());
        pkt.setUid(cmd.getSenderUid());
        pkt.setFrameId(cmd.getFrameId());
        pkt.setCursor_color(cmd.getCursorColor());
        pkt.setCursor_type(cmd.getCursorType());
        pkt.setCursor_trace(cmd.getCursorTrack());
        pkt.setMsec(cmd.getTimestamp());

        return pkt;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        CursorBroadcast pkt = new CursorBroadcast();
        pkt.unmarshall(data);

        // A foreign or missing session yields null. CodecManager still wraps this in a
        // DecodeResult with a null command.
        if (!checkSessionId(pkt.getSessionId())) {
            BaseLog.e(TAG, String.format("Uri=%s,session is no equal,session id:%s ",
                    WhiteboardUri.getUriName(uri), pkt.getSessionId()));
            return null;
        }

        // The command takes its seq id from the packet. Binding the whiteboard lets the decoded
        // command act on the board it arrived for.
        CursorCommand command = new CursorCommand(pkt.getSeqId());
        command.setSenderUid(pkt.getUid());
        command.setFrameId(pkt.getFrameId());
        command.setCursorColor(pkt.getCursor_color());
        command.setCursorType(pkt.getCursor_type());
        command.setTimestamp(pkt.getMsec());
        command.setCursorTrack(pkt.getCursor_trace());
        command.setWhiteboard(mWhiteboard);

        return command;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        return null;
    }
}
