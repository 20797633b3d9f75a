/*
 * Handles user list and user status traffic for the sub-channel. doEncode builds a list request
 * holding only the sub-channel id, or a status request that also carries the command's status.
 * Each request is tagged with the command's sequence id. Incoming join/leave and status broadcasts
 * are wrapped as FlowInCommand objects with no whiteboard attached. List and status replies become
 * results that succeed only when the response code is 0.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowInCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserListCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserStatusCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserInOutBroadcastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserStatusBroadcastPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.UserListReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.UserStatusReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.UserListRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.UserStatusRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.UserListResult;
import com.edu.base.whiteboard.results.wbresults.UserStatusResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class UserListCodec extends CommandCodec {
    private final static String TAG = "TCN:TPro:UserListCodec";
    public UserListCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(UserListCommand.class, command) || isEqual(UserStatusCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // A list request needs no fields from the command beyond its sequence id.
        if(command instanceof UserListCommand) {
            UserListReqPacket res = new UserListReqPacket(subChannelId());
            res.setSeqId(command.getSeqId());
            BaseLog.d(TAG, "Out," + res.toString());
            return res;
        }
        else if(command instanceof UserStatusCommand) {
            UserStatusCommand cmd = (UserStatusCommand)command;
            // The status value comes from the UserStatusCommand and is the only payload besides
            // the sub-channel id.
            UserStatusReqPacket res = new UserStatusReqPacket(subChannelId(), cmd.getStatus());
            res.setSeqId(command.getSeqId());
            BaseLog.d(TAG, "Out," + res.toString());
            return res;
        }
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] msg, int uri) {
        // Unlike SessionCodec, these broadcast commands are returned without setWhiteboard being
        // called.
        if (uri == 496984) {
            UserInOutBroadcastPacket req = new UserInOutBroadcastPacket();
            req.unmarshall(msg);
            BaseLog.d(TAG, "In," + req.toString());
            FlowInCommand cmd = new FlowInCommand(req.getSeqId(), uri, req);
            return cmd;
        }
        else if (uri == 498264) {
            UserStatusBroadcastPacket req = new UserStatusBroadcastPacket();
            req.unmarshall(msg);
            BaseLog.d(TAG, "In," + req.toString());
            FlowInCommand cmd = new FlowInCommand(req.getSeqId(), uri, req);
            return cmd;
        }
        // An unknown uri yields null, and no packet is parsed.
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] msg, int uri) {
        if (uri == 497496) {
            UserListRespPacket res = new UserListRespPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "Resp," + res.toString());
            // Success is strictly a response code of 0. For example, a code of 3 gives a failed
            // result that still holds the packet.
            UserListResult result = new UserListResult(res.getSeqId(), uri, res, (res.getRespCode() == 0));
            return result;
        }
        else if (uri == 498008) {
            UserStatusRespPacket res = new UserStatusRespPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "Resp," + res.toString());
            UserStatusResult result = new UserStatusResult(res.getSeqId(), uri, res, (res.getRespCode() == 0));
            return result;
        }
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 496984 || uri == 498264;
    }

    @Override
    public boolean isRespUri(int uri) {
        // These reply uris are distinct from the two broadcast uris that isFlowInUri reports.
        return uri == 497496 || uri == 498008;
    }
}
