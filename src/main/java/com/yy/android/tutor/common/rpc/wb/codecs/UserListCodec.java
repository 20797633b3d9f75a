/*
 * Asks for the user list, sends a status request, and turns user broadcasts and responses into
 * commands and results. GetUserListReq becomes a UserListReqPacket holding only the sub channel,
 * and UserStatusCommand becomes a UserStatusReqPacket with its status. In/out and status
 * broadcasts are wrapped unchanged in FlowInCommand objects. List and status responses become
 * UserListResult or UserStatusResult. No packet here is filtered by session id.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.RequestPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserInOutBroadcastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserListReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserStatusBroadcastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserStatusReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.UserListRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.UserStatusRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.GetUserListReq;
import com.yy.android.tutor.common.whiteboard.commands.UserListResult;
import com.yy.android.tutor.common.whiteboard.commands.UserStatusCommand;
import com.yy.android.tutor.common.whiteboard.commands.UserStatusResult;
import com.yy.android.tutor.common.whiteboard.commands.FlowInCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class UserListCodec extends CommandCodec {

    final private static String TAG = "TCN:TPro:UserListCodec";

    public UserListCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 command) {
        return isEqual(GetUserListReq.class, command) || isEqual(UserStatusCommand.class, command);
    }

    /**
     * Any other command type yields null. Each packet copies the command's seq id and is logged at
     * info level before it is returned.
     */
    @Override
    protected ProtoPacket doEncode(Command2 command) {
        RequestPacket packet = null;

        if (command instanceof GetUserListReq) {
            UserListReqPacket reqPacket = new UserListReqPacket(subChannelId());
            reqPacket.setSeqId(command.getSeqId());
            packet = reqPacket;
            Logger.info(TAG, "Out," + reqPacket.toString());
        } else if (command instanceof UserStatusCommand) {
            UserStatusCommand statusCommand = (UserStatusCommand) command;
            UserStatusReqPacket reqPacket = new UserStatusReqPacket(subChannelId(), statusCommand.getStatus());
            reqPacket.setSeqId(command.getSeqId());
            packet = reqPacket;
            Logger.info(TAG, "Out," + reqPacket.toString());
        }

        return packet;
    }

    /**
     * Only the uri picks the packet class, and other uris give null. Each FlowInCommand keeps the
     * unmarshalled packet and its seq id, and no whiteboard is attached to it here.
     */
    @Override
    protected Command2 doDecodeCommand(byte[] body, int uri) {
        FlowInCommand inCommand = null;

        if (uri == WhiteboardUri.kPacketUserInOutBroadcast) {
            UserInOutBroadcastPacket packet = new UserInOutBroadcastPacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
        } else if (uri == WhiteboardUri.kPacketUserStatusBroadcast) {
            UserStatusBroadcastPacket packet = new UserStatusBroadcastPacket();
            packet.unmarshall(body);
            Logger.info(TAG, "In," + packet.toString());
            inCommand = new FlowInCommand(packet.getSeqId(), uri, packet);
        }

        return inCommand;
    }

    /**
     * Both result kinds are held in a ResponseResult variable, and each keeps the raw response
     * packet. Any other uri returns null.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] body, int uri) {
        ResponseResult result = null;

        if (uri == WhiteboardUri.kPacketUserListResp) {
            UserListRespPacket resp = new UserListRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            // Success only when the response code is kRespOK.
            result = new UserListResult(resp.getSeqId(), uri, resp, resp.getRespCode() == ResponseCode.kRespOK);
        } else if (uri == WhiteboardUri.kPacketUserStatusResp) {
            UserStatusRespPacket resp = new UserStatusRespPacket();
            resp.unmarshall(body);
            Logger.info(TAG, "Resp," + resp.toString());
            result = new UserStatusResult(resp.getSeqId(), uri, resp, resp.getRespCode() == ResponseCode.kRespOK);
        }

        return result;
    }

    /**
     * These predicates match the branches of doDecodeCommand and doDecodeResult one for one, so a
     * new broadcast or response type needs a change in both places.
     */
    @Override
    public boolean isFlowInUri(int uri) {
        return (uri == WhiteboardUri.kPacketUserInOutBroadcast ||
                uri == WhiteboardUri.kPacketUserStatusBroadcast);
    }

    @Override
    public boolean isRespUri(int uri) {
        return (uri == WhiteboardUri.kPacketUserListResp ||
                uri == WhiteboardUri.kPacketUserStatusResp);
    }

}
