package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.requests.CreateSessionReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.EndSessionNoticePacket;
import com.yy.android.tutor.common.rpc.wb.requests.RequestPacket;
import com.yy.android.tutor.common.rpc.wb.requests.RestoreSessionReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.WhiteboardInfoPacket;
import com.yy.android.tutor.common.rpc.wb.respones.CreateSessionRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.RestoreSessionRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.FlowInCommand;
import com.yy.android.tutor.common.whiteboard.commands.FrameIdCommand;
import com.yy.android.tutor.common.whiteboard.commands.FrameIdResult;
import com.yy.android.tutor.common.whiteboard.commands.RestoreSessionCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Sends create-session and restore-session requests. Decodes their responses, plus the inbound
 * whiteboard-info and end-session notices.
 */
public class SessionCodec extends CommandCodec {

    final private static String TAG = "TCN:TPro:SessionCodec";

    public SessionCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 command) {
        return isEqual(FrameIdCommand.class, command) || isEqual(RestoreSessionCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(Command2 command) {
        RequestPacket packet = null;

        if (command instanceof FrameIdCommand) {
            FrameIdCommand frameCommand = (FrameIdCommand) command;
            // A FrameIdCommand becomes a create request keyed by frame id. A restore request
            // carries the existing session id in its place.
            CreateSessionReqPacket createSessionReq = new CreateSessionReqPacket(subChannelId(), frameCommand.ownerUid, frameCommand.getFrameId(),
                    frameCommand.width, frameCommand.height, String.valueOf(
                            SharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            createSessionReq.setSeqId(frameCommand.getSeqId());
            packet = createSessionReq;
            Logger.info(TAG, "Out," + createSessionReq.toString());
        } else if (command instanceof RestoreSessionCommand) {
            RestoreSessionCommand restoreCommand = (RestoreSessionCommand) command;
            RestoreSessionReqPacket restoreSessionReq = new RestoreSessionReqPacket(subChannelId(), restoreCommand.sessionId, restoreCommand.ownerUid,
                    restoreCommand.width, restoreCommand.height, String.valueOf(
                            SharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            restoreSessionReq.setSeqId(restoreCommand.getSeqId());
            packet = restoreSessionReq;
            Logger.info(TAG, "Out," + restoreSessionReq.toString());
        }

        return packet;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] body, int uri) {
        FlowInCommand inCommand = null;

        if (uri == 477016) {
            WhiteboardInfoPacket packet = new WhiteboardInfoPacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
            inCommand.setWhiteboard(this.mWhiteboard);
        } else if (uri == 482904) {
            EndSessionNoticePacket packet = new EndSessionNoticePacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
            inCommand.setWhiteboard(this.mWhiteboard);
        }

        return inCommand;
    }


    @Override
    protected CommandResult doDecodeResult(byte[] body, int uri) {
        FrameIdResult result = null;

        if (uri == 473944) {
            CreateSessionRespPacket resp = new CreateSessionRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            short code = resp.getRespCode();
            // Codes 0, 1 and 3 all count as success, and any other code is a failure. The same
            // rule is used for restore below.
            boolean isSuccess = (code == 0 || code == 3 || code == 1);
            result = new FrameIdResult(resp.getSeqId(), uri, resp, isSuccess);
        } else if (uri == 494424) {
            RestoreSessionRespPacket resp = new RestoreSessionRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            short code = resp.getRespCode();
            boolean isSuccess = (code == 0 || code == 3 || code == 1);
            result = new FrameIdResult(resp.getSeqId(), uri, resp, isSuccess);
        }

        return result;

    }

    @Override
    public boolean isFlowInUri(int uri) {
        // Must list exactly the uris branched on in doDecodeCommand. The same goes for isRespUri
        // and doDecodeResult.
        return (uri == 477016 ||
                uri == 482904);
    }

    @Override
    public boolean isRespUri(int uri) {
        return (uri == 473944 ||
                uri == 494424);
    }

}
