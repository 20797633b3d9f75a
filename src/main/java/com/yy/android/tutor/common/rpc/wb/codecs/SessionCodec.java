/*
 * Handles whiteboard session setup and session-level notices. FrameIdCommand is sent as a
 * create-session request and RestoreSessionCommand as a restore request. Both carry the sub
 * channel, server time, estimated begin and end times, and the media app id from the shared
 * current config. Whiteboard info and end-of-session notices are decoded into FlowInCommand
 * objects bound to this whiteboard, and create and restore responses into FrameIdResult objects.
 * None of the incoming packets here are checked against the current session id.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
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

public class SessionCodec extends CommandCodec {

    final private static String TAG = "TCN:TPro:SessionCodec";

    public SessionCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 command) {
        return isEqual(FrameIdCommand.class, command) || isEqual(RestoreSessionCommand.class, command);
    }

    /**
     * Reads getMediaAppId from SharedObjects.INSTANCE's current config at encode time and sends it
     * as a decimal string. A command of any other type yields null, and each built packet is
     * logged at info level.
     */
    @Override
    protected ProtoPacket doEncode(Command2 command) {
        RequestPacket packet = null;

        if (command instanceof FrameIdCommand) {
            FrameIdCommand frameCommand = (FrameIdCommand) command;
            // Create requests send the command's topic; restore requests instead send the session
            // id to restore and no topic.
            CreateSessionReqPacket createSessionReq = new CreateSessionReqPacket(subChannelId(), frameCommand.serverTime, frameCommand.getTopic(),
                    frameCommand.estimatedBeginTime, frameCommand.estimatedEndTime, String.valueOf(
                            SharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            createSessionReq.setSeqId(frameCommand.getSeqId());
            packet = createSessionReq;
            Logger.info(TAG, "Out," + createSessionReq.toString());
        } else if (command instanceof RestoreSessionCommand) {
            RestoreSessionCommand restoreCommand = (RestoreSessionCommand) command;
            RestoreSessionReqPacket restoreSessionReq = new RestoreSessionReqPacket(subChannelId(), restoreCommand.sessionId, restoreCommand.serverTime,
                    restoreCommand.estimatedBeginTime, restoreCommand.estimatedEndTime, String.valueOf(
                            SharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            restoreSessionReq.setSeqId(restoreCommand.getSeqId());
            packet = restoreSessionReq;
            Logger.info(TAG, "Out," + restoreSessionReq.toString());
        }

        return packet;
    }

    /**
     * The two notice types are told apart only by uri, and any other uri returns null. Each
     * FlowInCommand keeps the unmarshalled packet and its seq id.
     */
    @Override
    protected Command2 doDecodeCommand(byte[] body, int uri) {
        FlowInCommand inCommand = null;

        if (uri == WhiteboardUri.kPacketWhiteboardInfo) {
            WhiteboardInfoPacket packet = new WhiteboardInfoPacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
            inCommand.setWhiteboard(this.mWhiteboard);
        } else if (uri == WhiteboardUri.kPacketEndSessionNotice) {
            EndSessionNoticePacket packet = new EndSessionNoticePacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
            inCommand.setWhiteboard(this.mWhiteboard);
        }

        return inCommand;
    }


    /**
     * Both response kinds become a FrameIdResult holding the raw response packet, and the uri
     * stored with it tells which packet class that is. Any other uri gives null.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] body, int uri) {
        FrameIdResult result = null;

        if (uri == WhiteboardUri.kPacketCreateSessionResp) {
            CreateSessionRespPacket resp = new CreateSessionRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            short code = resp.getRespCode();
            // kRespOK, kRespExist and kRespPermissionDenied all count as success, and any other
            // code is a failure. The same rule is used for restore below.
            boolean isSuccess = (code == ResponseCode.kRespOK || code == ResponseCode.kRespExist || code == ResponseCode.kRespPermissionDenied);
            result = new FrameIdResult(resp.getSeqId(), uri, resp, isSuccess);
        } else if (uri == WhiteboardUri.kPacketRestoreSessionResp) {
            RestoreSessionRespPacket resp = new RestoreSessionRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            short code = resp.getRespCode();
            boolean isSuccess = (code == ResponseCode.kRespOK || code == ResponseCode.kRespExist || code == ResponseCode.kRespPermissionDenied);
            result = new FrameIdResult(resp.getSeqId(), uri, resp, isSuccess);
        }

        return result;

    }

    /**
     * These list exactly the uris that doDecodeCommand and doDecodeResult branch on, so a new
     * packet type needs a branch in both places.
     */
    @Override
    public boolean isFlowInUri(int uri) {
        return (uri == WhiteboardUri.kPacketWhiteboardInfo ||
                uri == WhiteboardUri.kPacketEndSessionNotice);
    }

    @Override
    public boolean isRespUri(int uri) {
        return (uri == WhiteboardUri.kPacketCreateSessionResp ||
                uri == WhiteboardUri.kPacketRestoreSessionResp);
    }

}
