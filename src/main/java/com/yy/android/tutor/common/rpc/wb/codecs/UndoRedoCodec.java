/*
 * Encodes undo and redo commands as session-scoped requests, and decodes them and their responses.
 * Going out, an UndoRedoCommand becomes an undo or a redo packet depending on isUndo. That packet
 * carries the current session id, sub channel, frame id, current server time, this user's uid and
 * the paint ids. Incoming requests and responses whose session id does not match are dropped with
 * a log line. Accepted requests become UndoCommand or RedoCommand bound to the whiteboard and its
 * executor, and responses become UndoRedoResult objects.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.RedoReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.SessionRequestPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UndoReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.RedoRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.UndoRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.RedoCommand;
import com.yy.android.tutor.common.whiteboard.commands.UndoCommand;
import com.yy.android.tutor.common.whiteboard.commands.UndoRedoCommand;
import com.yy.android.tutor.common.whiteboard.commands.UndoRedoResult;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Package-private, so only code in the codecs package can create it.
 */
class UndoRedoCodec extends CommandCodec {

    final private static String TAG = "TCN:TPro:UndoRedoCodec";

    public UndoRedoCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 command) {
        return isEqual(RedoCommand.class, command) || isEqual(UndoCommand.class, command);
    }

    /**
     * Incoming undo and redo requests are read with the same packet classes this codec encodes
     * with, and doDecodeCommand branches on exactly these two uris.
     */
    @Override
    public boolean isFlowInUri(int uri) {
        return uri == WhiteboardUri.kPacketUndoReq ||
                uri == WhiteboardUri.kPacketRedoReq;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == WhiteboardUri.kPacketUndoResp ||
                uri == WhiteboardUri.kPacketRedoResp;
    }

    /**
     * Needs both a config and a live session, and logs and returns null if either is missing. The
     * cast relies on canEncode admitting only RedoCommand or UndoCommand; doDecodeCommand shows
     * that both are UndoRedoCommand subtypes.
     */
    @Override
    protected ProtoPacket doEncode(Command2 command) {
        SessionRequestPacket packet = null;

        WhiteboardConfig config = this.mWhiteboard.getConfig();
        if (config == null) {
            Logger.d(TAG, "config is null.");
        } else {
            Session2 sess = this.mWhiteboard.getSession();
            if (sess == null) {
                Logger.d(TAG, "session is null.");
            } else {
                UndoRedoCommand cmd = (UndoRedoCommand) command;
                // The sender on the way out is myUid() in both branches, while decoding takes the
                // sender from the packet's uid and terminal.
                if (cmd.isUndo()) {
                    UndoReqPacket undoReq = new UndoReqPacket(sess.getId(), subChannelId(),
                            cmd.getFrameId(), config.getCurrentServerTime(), myUid(),
                            cmd.getPaintIds());
                    undoReq.setSeqId(command.getSeqId());
                    packet = undoReq;
                    Logger.info(TAG, "Out," + undoReq.toString());
                } else {
                    RedoReqPacket redoReq = new RedoReqPacket(sess.getId(),
                            subChannelId(), cmd.getFrameId(), config.getCurrentServerTime(),
                            myUid(), cmd.getPaintIds());
                    redoReq.setSeqId(command.getSeqId());
                    packet = redoReq;
                    Logger.info(TAG, "Out," + redoReq.toString());
                }
            }
        }
        return packet;
    }

    /**
     * The uri decides the packet class, and any other uri returns null. After unmarshalling, the
     * session id must match, or the request is logged and null is returned. Each accepted command
     * gets the executor the whiteboard gives for its own class.
     */
    @Override
    protected Command2 doDecodeCommand(byte[] body, int uri) {
        UndoRedoCommand command = null;

        if (uri == WhiteboardUri.kPacketUndoReq) {
            UndoReqPacket packet = new UndoReqPacket();
            packet.unmarshall(body);
            if (!this.checkSessionId(packet.getSessionId())) {
                Logger.d(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
            } else {
                Logger.info(TAG, "In," + packet.toString());
                UndoCommand undoCommand = new UndoCommand(packet.getFrameId(), new PlatformUid.Uid(packet.getUid(), packet.getTerminal()), packet.getPaint_ids(), packet.getSeqId());
                command = undoCommand;
                undoCommand.setExecutor(this.mWhiteboard.getExecutor(UndoCommand.class));
                undoCommand.setWhiteboard(this.mWhiteboard);
            }
        } else if (uri == WhiteboardUri.kPacketRedoReq) {
            RedoReqPacket packet = new RedoReqPacket();
            packet.unmarshall(body);
            if (!this.checkSessionId(packet.getSessionId())) {
                Logger.d(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
            } else {
                Logger.info(TAG, "In," + packet.toString());
                RedoCommand redoCommand = new RedoCommand(packet.getFrameId(), new PlatformUid.Uid(packet.getUid(), packet.getTerminal()), packet.getPaintIds(), packet.getSeqId());
                command = redoCommand;
                redoCommand.setExecutor(this.mWhiteboard.getExecutor(RedoCommand.class));
                redoCommand.setWhiteboard(this.mWhiteboard);
            }
        }

        return command;
    }

    /**
     * Uses the same session id filter as doDecodeCommand; other uris return null. Each result
     * carries the response's seq id and frame id.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] body, int uri) {
        UndoRedoResult result = null;

        if (uri == WhiteboardUri.kPacketUndoResp) {
            UndoRespPacket packet = new UndoRespPacket();
            packet.unmarshall(body);
            if (!this.checkSessionId(packet.getSessionId())) {
                Logger.d(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
            } else {
                Logger.info(TAG, "Resp," + packet.toString());
                // The flag true marks an undo result and false a redo result. Success is kRespOK,
                // and no response packet is passed on.
                result = new UndoRedoResult(packet.getSeqId(), uri, null, true, packet.getRespCode() == ResponseCode.kRespOK, packet.getFrameId());
            }
        } else if (uri == WhiteboardUri.kPacketRedoResp) {
            RedoRespPacket packet = new RedoRespPacket();
            packet.unmarshall(body);
            if (!this.checkSessionId(packet.getSessionId())) {
                Logger.d(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), packet.toString()));
            } else {
                Logger.info(TAG, "Resp," + packet.toString());
                result = new UndoRedoResult(packet.getSeqId(), uri, null, false, packet.getRespCode() == ResponseCode.kRespOK, packet.getFrameId());
            }
        }

        return result;
    }


}
