/*
 * Translates whiteboard paint commands to and from paint packets. Going out, doEncode turns a
 * DrawCommand's stroke, or an EraseCommand rebuilt as an erase brush, into a paint stream through
 * StrokeParser. That stream goes into a PaintReqPacket stamped with session, frame, server time,
 * sub channel and sender. Each such packet also takes the next number from a counter owned by this
 * codec. Coming in, a PaintReqPacket body is kept only when a session exists and its id matches;
 * its paint stream is then parsed back into a Stroke, whose modify type chooses an erase or a draw
 * command. Paint responses become PaintResult objects carrying the response's seq id.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.PaintData;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeParser;
import com.yy.android.tutor.common.rpc.wb.requests.PaintReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.PaintRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.whiteboard.commands.EraseCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintResult;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class PaintCodec extends CommandCodec {

    final private static String TAG = "TCN:TPro:PaintCodec";

    /**
     * Numbers outgoing paint packets through setSequence, and draw and erase packets share it, so
     * each packet that gets built draws the next id. It is separate from setSeqId, which copies
     * the command's own seq id onto the packet.
     */
    final private SequenceCounter mSequenceBuilder = new SequenceCounter();

    public PaintCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    /**
     * Builds the packet for an erase, or returns null when the whiteboard has no config yet. The
     * packet's sender uid and terminal come from the command, while the brush inside is stamped
     * with the whiteboard's own uid.
     */
    private ProtoPacket encodeEraseCommand(EraseCommand eraseCmd) {
        PaintReqPacket packet = null;
        WhiteboardConfig config = this.mWhiteboard.getConfig();
        if (config == null) {
            Logger.d(TAG, "config is null.");
        } else {
            packet = new PaintReqPacket();
            packet.setSessionId(this.mWhiteboard.getSessionId());
            packet.setFrameId(eraseCmd.getFrameId());
            packet.setSequence(this.mSequenceBuilder.nextId());
            packet.setMsec(config.getCurrentServerTime());
            packet.setSubChannelId(subChannelId());
            packet.setUid(eraseCmd.getUid().uid);
            packet.setTerminal(eraseCmd.getUid().terminal);

            // The erase travels as a stroke brush: its stroke id is the command's paint id, with
            // the command's related stroke id alongside, and decodeEraseCommand reads both back
            // from the parsed stroke.
            PaintData paintData = new PaintData();
            paintData.setPaintId(eraseCmd.getPaintId());
            StrokeBrush brush = new StrokeBrush();
            // modify type 1 marks an erase
            brush.setModifyType((byte) Stroke.ModifyType.Erase);
            brush.setStrokeId(eraseCmd.getPaintId());
            brush.setRelatedStrokeId(eraseCmd.getRelatedStrokeId());
            brush.setUid(this.mWhiteboard.getUid());
            brush.setTerminal((short) 2000);

            // The stream is produced from the brush as it stands at this point, so every brush
            // field must be set before this call.
            paintData.setPaintStream(StrokeParser.parserToPaintStream(brush));
            packet.setPaintData(paintData);
            packet.setSeqId(eraseCmd.getSeqId());
        }
        return packet;
    }

    /**
     * Uses the same packet header as encodeEraseCommand, but the paint stream is the command's own
     * stroke. It returns null when either the config or the stroke is missing, and in that case
     * the sequence counter is left untouched.
     */
    private ProtoPacket encodeDrawCommand(DrawCommand drawCmd) {
        PaintReqPacket packet = null;
        WhiteboardConfig config = this.mWhiteboard.getConfig();
        if (config == null) {
            Logger.d(TAG, "config is null.");
        } else {
            Stroke stroke = drawCmd.getStroke();
            if (stroke == null) {
                Logger.d(TAG, "Stroke is null.");
            } else {
                packet = new PaintReqPacket();
                packet.setSessionId(this.mWhiteboard.getSessionId());
                packet.setFrameId(drawCmd.getFrameId());
                packet.setSequence(this.mSequenceBuilder.nextId());
                packet.setMsec(config.getCurrentServerTime());
                packet.setSubChannelId(subChannelId());
                packet.setUid(drawCmd.getUid().uid);
                packet.setTerminal(drawCmd.getUid().terminal);

                PaintData paintData = new PaintData();
                paintData.setPaintId(drawCmd.getPaintId());
                paintData.setPaintStream(StrokeParser.parserToPaintStream(stroke));
                packet.setPaintData(paintData);

                packet.setSeqId(drawCmd.getSeqId());
            }
        }
        return packet;
    }

    @Override
    public boolean canEncode(Command2 command) {
        return isEqual(PaintCommand.class, command);
    }

    /**
     * Dispatches on the runtime type, and a command that is neither a DrawCommand nor an
     * EraseCommand yields null.
     */
    @Override
    protected ProtoPacket doEncode(Command2 command) {
        ProtoPacket packet = null;
        if (command instanceof DrawCommand) {
            packet = encodeDrawCommand((DrawCommand) command);
        }
        if (command instanceof EraseCommand) {
            packet = encodeEraseCommand((EraseCommand) command);
        }
        return packet;
    }

    /**
     * Rebuilds a draw from an incoming packet. The sender is rebuilt from the packet's uid and
     * terminal, and msec comes from the packet rather than the local clock. The command is bound
     * to the whiteboard and to the executor the whiteboard gives for DrawCommand.
     */
    private DrawCommand decodeDrawCommand(PaintReqPacket packet, Stroke stroke) {
        long msec = packet.getMsec();
        String frameId = packet.getFrameId();
        PlatformUid.Uid uid = new PlatformUid.Uid(packet.getUid(), packet.getTerminal());
        DrawCommand command = new DrawCommand(uid, frameId, stroke, packet.getSeqId());
        stroke.getStrokeWidth();
        stroke.getColor();
        command.setMsec(msec);
        command.setExecutor(mWhiteboard.getExecutor(DrawCommand.class));
        command.setWhiteboard(mWhiteboard);
        return command;
    }

    /**
     * Works like decodeDrawCommand, but keeps only the stroke id and related stroke id from the
     * parsed stroke, not the stroke itself, and takes the EraseCommand executor.
     */
    private EraseCommand decodeEraseCommand(PaintReqPacket packet, Stroke stroke) {
        long msec = packet.getMsec();
        String frameId = packet.getFrameId();
        PlatformUid.Uid uid = new PlatformUid.Uid(packet.getUid(), packet.getTerminal());
        EraseCommand command = new EraseCommand(uid, frameId, stroke.getStrokeId(), stroke.getRelatedStrokeId(), packet.getSeqId());
        command.setMsec(msec);
        command.setExecutor(mWhiteboard.getExecutor(EraseCommand.class));
        command.setWhiteboard(mWhiteboard);
        return command;
    }

    /**
     * Unmarshals first and then filters in order: no session, a foreign session id, missing paint
     * data, or a paint stream that does not parse. Each of these returns null, after at most one
     * log line.
     */
    @Override
    protected Command2 doDecodeCommand(byte[] body, int uri) {
        PaintCommand command = null;

        PaintReqPacket packet = new PaintReqPacket();
        packet.unmarshall(body);
        if (this.mWhiteboard.getSession() == null) {
            // no session yet: the packet is dropped
        } else if (!checkSessionId(packet.getSessionId())) {
            Logger.d(TAG, String.format("Uri=%s,session is no equal,pack:%s ", WhiteboardUri.getUriName(uri), packet.toString()));
        } else {
            PaintData paintData = packet.getPaintData();
            if (paintData == null) {
                Logger.d(TAG, String.format("Uri=%s,paint data is null,pack:%s ", WhiteboardUri.getUriName(uri), packet.toString()));
            } else {
                Stroke stroke = StrokeParser.parserFromPaintStream(paintData.getPaintStream());
                if (stroke == null) {
                    Logger.d(TAG, String.format("Uri=%s,brush is null,pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
                } else {
                    // Only ModifyType.Erase is singled out; every other modify type, including
                    // ones this code does not know, is decoded as a draw.
                    switch (stroke.getModifyType()) {
                        case Stroke.ModifyType.Erase:
                            command = this.decodeEraseCommand(packet, stroke);
                            break;
                        default:
                            command = this.decodeDrawCommand(packet, stroke);
                            break;
                    }
                }
            }
        }
        return command;
    }

    /**
     * Unlike doDecodeCommand, this does not test for a missing session, only that the session id
     * matches. Success means a kRespOK code, and the response's frame id and paint id are passed
     * along in the PaintResult.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] body, int uri) {
        PaintResult result = null;
        PaintRespPacket resp = new PaintRespPacket();
        resp.unmarshall(body);

        if (!checkSessionId(resp.getSessionId())) {
            Logger.d(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), resp.toString()));
        } else {
            result = new PaintResult(resp.getSeqId(), uri, resp, resp.getRespCode() == ResponseCode.kRespOK, resp.frameId, resp.paintId);
        }
        return result;
    }

    /**
     * The decode methods read every body as a paint request or paint response without checking the
     * uri, so these two predicates must keep naming only the paint uris.
     */
    @Override
    public boolean isFlowInUri(int uri) {
        return uri == WhiteboardUri.kPacketPaintReq;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == WhiteboardUri.kPacketPaintResp;
    }

}
