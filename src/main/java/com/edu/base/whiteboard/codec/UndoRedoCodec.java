/*
 * Carries undo and redo operations between the local whiteboard and the channel. doEncode needs
 * both the whiteboard config and a current session. From them it turns an UndoRedoCommand into an
 * undo or redo request stamped with the session id, sub-channel, frame id, server time, local uid
 * and the affected paint ids. Incoming undo and redo requests and their replies are unmarshalled
 * by uri and discarded as null when checkSessionId rejects their session id. Requests that pass
 * become UndoCommand or RedoCommand objects wired to the whiteboard and its per-class listener.
 * Replies that pass become UndoRedoResult objects.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.RedoCommand;
import com.edu.base.whiteboard.commands.wbcommands.UndoCommand;
import com.edu.base.whiteboard.commands.wbcommands.UndoRedoCommand;
import com.edu.base.whiteboard.models.PlatformUid;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.proto.channel.WhiteboardConfig;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.reqpacket.RedoReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.UndoReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.RedoRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.UndoRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.UndoRedoResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

class UndoRedoCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:UndoRedoCodec";

    public UndoRedoCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        WhiteboardConfig config = mWhiteboard.getConfig();
        // Without a config there is no server time to stamp, so nothing is encoded and null is
        // returned.
        if (config == null) {
            BaseLog.e(TAG, "config is null.");
            return null;
        }

        ISession session = mWhiteboard.getSession();
        // A request cannot be built without a session id, so a missing session also yields null.
        if (session == null) {
            BaseLog.e(TAG, "session is null.");
            return null;
        }

        // The cast requires the command to be an UndoRedoCommand. isUndo then only chooses the
        // packet class, and both branches pass identical fields.
        UndoRedoCommand cmd = (UndoRedoCommand)command;
        if(cmd.isUndo()) {
            // The timestamp is the config's current server time rather than the device clock.
            UndoReqPacket res = new UndoReqPacket(session.getId(), subChannelId(), cmd.getFrameId(),
                    config.getCurrentServerTime(), myUid(), cmd.getPaintIds());
            res.setSeqId(cmd.getSeqId());
            BaseLog.d(TAG, "Out," + res.toString());
            return res;
        }
        else {
            RedoReqPacket res = new RedoReqPacket(session.getId(), subChannelId(), cmd.getFrameId(),
                    config.getCurrentServerTime(), myUid(), cmd.getPaintIds());
            res.setSeqId(cmd.getSeqId());
            BaseLog.d(TAG, "Out," + res.toString());
            return res;
        }
    }

    @Override
    protected ICommand doDecodeCommand(byte[] msg, int uri) {
        if (uri == 478552) {
            UndoReqPacket req = new UndoReqPacket();
            req.unmarshall(msg);

            // The session check runs before the normal log line, so a packet for another session
            // is only logged as an error and yields no command.
            if (!checkSessionId(req.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), req.toString()));
                return null;
            }

            BaseLog.d(TAG, "In," + req.toString());
            // The sender is rebuilt from the packet's uid and terminal fields. The packet's own
            // sequence id is kept on the command.
            UndoCommand cmd = new UndoCommand(req.getFrameId(), new PlatformUid.Uid(req.getUid(), req.getTerminal()), req.getPaint_ids(), req.getSeqId());
            // The listener is looked up by command class, so undo and redo can have separate
            // handlers.
            cmd.setExecuteListener(mWhiteboard.getCommandExecuteListener(UndoCommand.class));
            cmd.setWhiteboard(mWhiteboard);
            return cmd;
        }
        else if (uri == 479064) {
            RedoReqPacket req = new RedoReqPacket();
            req.unmarshall(msg);

            if (!checkSessionId(req.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), req.toString()));
                return null;
            }

            BaseLog.d(TAG, "In," + req.toString());
            RedoCommand cmd = new RedoCommand(req.getFrameId(), new PlatformUid.Uid(req.getUid(), req.getTerminal()), req.getPaintIds(), req.getSeqId());
            cmd.setExecuteListener(mWhiteboard.getCommandExecuteListener(RedoCommand.class));
            cmd.setWhiteboard(mWhiteboard);
            return cmd;
        }
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] msg, int uri){
        if (uri == 478808) {
            UndoRespPacket res = new UndoRespPacket();
            res.unmarshall(msg);

            if (!checkSessionId(res.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), res.toString()));
                return null;
            }

            BaseLog.d(TAG, "Resp," + res.toString());
            // The fields are a null payload, true to mark undo, success only when the response
            // code is 0, and the frame id. For example, a response code of 1 gives a failed undo
            // result for that frame.
            UndoRedoResult result = new UndoRedoResult(res.getSeqId(), uri, null, true, (res.getRespCode() == 0),res.getFrameId() );
            return result;
        }
        else if (uri == 479320) {
            RedoRespPacket res = new RedoRespPacket();
            res.unmarshall(msg);

            if (!checkSessionId(res.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri), res.toString()));
                return null;
            }

            BaseLog.d(TAG, "Resp," + res.toString());
            // Same layout as the undo reply, with false marking this result as a redo.
            UndoRedoResult result = new UndoRedoResult(res.getSeqId(), uri, null, false, (res.getRespCode() == 0),res.getFrameId());
            return result;
        }
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 478552 || uri == 479064;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 478808 || uri == 479320;
    }

    @Override
    public boolean canEncode(ICommand command) {
        // Accepts the concrete UndoCommand and RedoCommand classes.
        return isEqual(RedoCommand.class, command) || isEqual(UndoCommand.class, command);
    }
}
