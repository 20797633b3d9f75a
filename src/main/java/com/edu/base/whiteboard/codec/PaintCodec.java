/*
 * Converts drawing and erasing actions to and from paint packets. Each outgoing DrawCommand or
 * EraseCommand becomes a PaintReqPacket stamped with the session, frame, a per-codec sequence
 * number, the current server time, the sub-channel and the sender. The stroke is serialised into
 * the paint stream by StrokeParser. Incoming paint packets are parsed back into a Stroke, and its
 * modify type chooses between a DrawCommand and an EraseCommand, each bound to the whiteboard and
 * its execute listener. Encoding and decoding return null when the config, session or stroke data
 * is missing or the session id does not match.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.DrawCommand;
import com.edu.base.whiteboard.commands.wbcommands.EraseCommand;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.models.PaintData;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.proto.channel.WhiteboardConfig;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.reqpacket.PaintReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.PaintRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.PaintCommandResult;
import com.edu.base.whiteboard.strokes.Stroke;
import com.edu.base.whiteboard.strokes.StrokeBrush;
import com.edu.base.whiteboard.strokes.StrokeParser;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

/**
 * 画笔编解码
 */
public class PaintCodec extends CommandCodec {


    private static final String TAG = "TCN:TPro:PaintCodec";
    /**
     * Shared by draw and erase encoding, so both kinds of packet draw from one increasing series
     * per codec instance, starting at 1.
     */
    private final SequenceBuilder mSequenceBuilder;

    public PaintCodec(Whiteboard whiteboard) {
        super(whiteboard);
        mSequenceBuilder = new SequenceBuilder();
    }

    @Override
    public boolean canEncode(ICommand command) {
        // doEncode produces packets only for DrawCommand and EraseCommand and returns null for any
        // other command.
        return isEqual(PaintCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        ProtoPacket packet = null;
        if (command instanceof DrawCommand) {
            packet = encodeDrawCommand((DrawCommand) command);
        }
        if (command instanceof EraseCommand) {
            packet = encodeEraseCommand((EraseCommand) command);
        }
        return packet;
    }

    private ProtoPacket encodeEraseCommand(EraseCommand eraseCommand) {
        // The config supplies the server time stamped on the packet; without a config, no packet
        // is built and no sequence number is used.
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
            BaseLog.e(TAG, "config is null.");
            return null;
        }
        PaintReqPacket paintReqPacket = new PaintReqPacket();
        paintReqPacket.setSessionId(mWhiteboard.getSessionId());
        paintReqPacket.setFrameId(eraseCommand.getFrameId());
        // Each packet that gets past the config check uses up one sequence number.
        paintReqPacket.setSequence(mSequenceBuilder.valueOf());
        paintReqPacket.setMsec(config.getCurrentServerTime());
        paintReqPacket.setSubChannelId(subChannelId());
        // The packet's uid and terminal come from the command's sender, while the stroke record
        // below uses this whiteboard's own uid and a fixed terminal value.
        paintReqPacket.setUid(eraseCommand.getSenderId().uid);
        paintReqPacket.setTerminal(eraseCommand.getSenderId().terminal);
        //PAINT DATA
        PaintData paintData = new PaintData();
        paintData.setPaintId(eraseCommand.getPaintId());
        StrokeBrush strokeBrush = new StrokeBrush();
        // modify type 1 marks an erase
        strokeBrush.setModifyType((byte) 1);
        strokeBrush.setStrokeId(eraseCommand.getPaintId());
        // The erase record's own stroke id is the erase command's paint id, and its related stroke
        // id names the stroke to be erased.
        strokeBrush.setRelatedStrokeId(eraseCommand.getToBeErasedPaintId());
        strokeBrush.setUid(mWhiteboard.myUid());
        strokeBrush.setTerminal((short) 2000);
        // An erase is sent as a StrokeBrush record built here, not as a stroke taken from the
        // command.
        byte[] paintStream = StrokeParser.parserToPaintStream(strokeBrush);
        paintData.setPaintStream(paintStream);
        paintReqPacket.setPaintData(paintData);
        paintReqPacket.setSeqId(eraseCommand.getSeqId());
        return paintReqPacket;
    }

    private ProtoPacket encodeDrawCommand(DrawCommand drawCommand) {
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
            BaseLog.e(TAG, "config is null.");
            return null;
        }
        Stroke stroke = drawCommand.getStroke();
        // A draw without a stroke has nothing to serialise, so it is dropped and an error is
        // logged.
        if (stroke == null) {
            BaseLog.e(TAG, "Stroke is null.");
            return null;
        }
        PaintReqPacket packet = new PaintReqPacket();
        packet.setSessionId(mWhiteboard.getSessionId());
        packet.setFrameId(drawCommand.getFrameId());
        packet.setSequence(mSequenceBuilder.valueOf());
        packet.setMsec(config.getCurrentServerTime());
        packet.setSubChannelId(subChannelId());
        packet.setUid(drawCommand.getSenderId().uid);
        packet.setTerminal(drawCommand.getSenderId().terminal);
        //PAINT DATA
        PaintData paintData = new PaintData();
        paintData.setPaintId(drawCommand.getPaintId());
        byte[] paintStream = StrokeParser.parserToPaintStream(stroke);
        paintData.setPaintStream(paintStream);
        packet.setPaintData(paintData);
        packet.setSeqId(drawCommand.getSeqId());
        return packet;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        // Parsed first, because the session id check and the paint data both come from the packet.
        PaintReqPacket packet = new PaintReqPacket();
        packet.unmarshall(data);

        // With no active session, incoming paint is discarded and nothing is logged.
        if (mWhiteboard.getSession() == null) {
            return null;
        }
        // Paint from a different session is rejected and logged with the uri name.
        if (!checkSessionId(packet.getSessionId())) {
            BaseLog.e(TAG, String.format("Uri=%s,session is no equal,pack:%s ", WhiteboardUri.getUriName(uri), packet.toString()));
            return null;
        }
        PaintData paintData = packet.getPaintData();
        if (paintData == null) {
            BaseLog.e(TAG, String.format("Uri=%s,paint data is null,pack:%s ", WhiteboardUri.getUriName(uri), packet.toString()));
            return null;
        }
        // A paint stream that StrokeParser cannot turn into a stroke drops the packet.
        Stroke stroke = StrokeParser.parserFromPaintStream(paintData.getPaintStream());
        if (stroke == null) {
            BaseLog.e(TAG, String.format("Uri=%s,brush is null,pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
            return null;
        }
        // Only modify type 1 means erase. Every other value decodes as a draw; for example, type 0
        // or 2 gives a DrawCommand.
        if (stroke.getModifyType() != 1) {
            return decodeDrawCommand(packet, stroke);
        } else {
            return decodeEraseCommand(packet, stroke);
        }
    }


    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        PaintRespPacket respPacket = new PaintRespPacket();
        respPacket.unmarshall(data);
        // A response for another session produces no result at all, rather than a failed result.
        if (!checkSessionId(respPacket.getSessionId())) {
            BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), respPacket.toString()));
            return null;
        }
        // Success means response code 0; the result also carries the frame id and paint id from
        // the response.
        PaintCommandResult result = new PaintCommandResult(respPacket.getSeqId(), uri, respPacket, respPacket.getRespCode() == 0, respPacket.frameId, respPacket.paintId);
        return result;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 478040;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 478296;
    }


    private DrawCommand decodeDrawCommand(PaintReqPacket packet, Stroke stroke) {
        long msec = packet.getMsec();
        String frameId = packet.getFrameId();
        // The sender is rebuilt from the packet's uid and terminal, so it names the remote author,
        // not this client.
        PlatformUid.Uid senderId = new PlatformUid.Uid(packet.getUid(), packet.getTerminal());
        DrawCommand command = new DrawCommand(senderId, frameId, stroke, packet.getSeqId());
        command.setPenWidth(stroke.getStrokeWidth());
        command.setColor(stroke.getColor());
        command.setTimeStamp(msec);
        // Each decoded command receives this whiteboard and the execute listener the whiteboard
        // returns for its class.
        command.setExecuteListener(mWhiteboard.getCommandExecuteListener(DrawCommand.class));
        command.setWhiteboard(mWhiteboard);
        return command;
    }

    private EraseCommand decodeEraseCommand(PaintReqPacket packet, Stroke stroke) {
        long msec = packet.getMsec();
        String frameId = packet.getFrameId();
        PlatformUid.Uid senderId = new PlatformUid.Uid(packet.getUid(), packet.getTerminal());
        // The stroke's own id becomes the paint id, and its related stroke id becomes the id to
        // erase, mirroring encodeEraseCommand.
        EraseCommand command = new EraseCommand(senderId, frameId, stroke.getStrokeId(), stroke.getRelatedStrokeId(), packet.getSeqId());
        command.setTimeStamp(msec);
        command.setExecuteListener(mWhiteboard.getCommandExecuteListener(EraseCommand.class));
        command.setWhiteboard(mWhiteboard);
        return command;
    }

}
