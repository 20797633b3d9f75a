/*
 * Encodes a ClearPaintCommand into a ClearPaintReqPacket and decodes the two clear-paint packets.
 * A peer's request arrives as flow-in and is turned back into a ClearPaintCommand wired to this
 * whiteboard. The server's response becomes a ClearPaintResult carrying the frame id. Both decode
 * paths drop packets whose session id fails checkSessionId, and encoding needs the whiteboard's
 * config and session to be present.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.ClearPaintCommand;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.proto.channel.WhiteboardConfig;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.reqpacket.ClearPaintReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.ClearPaintRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.ClearPaintResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class ClearPaintCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:ClearPaintCodec";

    /**
     * One builder per codec; its value is read once for each encoded packet and sent with it.
     */
    private final SequenceBuilder mSequenceBuilder = new SequenceBuilder();

    public ClearPaintCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(ClearPaintCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // A missing config or session logs an error and returns null before any packet is built.
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
            BaseLog.e(TAG, "config is null.");
            return null;
        }

        ISession session = mWhiteboard.getSession();
        if (session == null) {
            BaseLog.e(TAG, "session is null.");
            return null;
        }

        // The unchecked cast relies on canEncode accepting only ClearPaintCommand; any other type
        // would throw ClassCastException here.
        ClearPaintCommand clearPaintCommand = (ClearPaintCommand) command;

        // The server time comes from the config at encode time, and the uid is taken from the
        // command's sender.
        ClearPaintReqPacket reqPacket = new ClearPaintReqPacket(session.getId(), subChannelId(),
                clearPaintCommand.getFrameId(), config.getCurrentServerTime(), mSequenceBuilder.valueOf(),
                clearPaintCommand.getSenderId().uid);
        reqPacket.setSeqId(command.getSeqId());
        BaseLog.d(TAG, "Out," + reqPacket.toString());
        return reqPacket;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        if (uri == 479576) {
            ClearPaintReqPacket clearPaintReqPacket = new ClearPaintReqPacket();
            clearPaintReqPacket.unmarshall(data);
            // A packet from another session is logged and dropped by returning null, so it never
            // reaches the whiteboard.
            if (!checkSessionId(clearPaintReqPacket.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), clearPaintReqPacket.toString()));
                return null;
            }

            BaseLog.d(TAG, "In," + clearPaintReqPacket.toString());

            ClearPaintCommand clearPaintCommand = new ClearPaintCommand(clearPaintReqPacket.getFrameId(),
                    new PlatformUid.Uid(clearPaintReqPacket.getUid(),
                            clearPaintReqPacket.getTerminal()), clearPaintReqPacket.getSeqId());

            // The decoded command gets the listener registered for ClearPaintCommand and a
            // reference to this whiteboard before it is returned.
            clearPaintCommand.setExecuteListener(mWhiteboard.getCommandExecuteListener(ClearPaintCommand.class));
            clearPaintCommand.setWhiteboard(mWhiteboard);
            return clearPaintCommand;
        }

        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        if (uri == 479832) {
            ClearPaintRespPacket resp = new ClearPaintRespPacket();
            resp.unmarshall(data);
            if (!checkSessionId(resp.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), resp.toString()));
                return null;
            }
            BaseLog.d(TAG, "Resp," + resp.toString());
            // Success means a response code of 0; the frame id is passed on so the result says
            // which frame was cleared.
            return new ClearPaintResult(resp.getSeqId(), uri, resp, resp.getRespCode() == 0, resp.getFrameId());
        }

        return null;
    }

    @Override
    public boolean isRespUri(int uri) {
        // Only the clear-paint response uri counts as a response, and only the request uri counts
        // as flow-in.
        return uri == 479832;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 479576;
    }
}
