/*
 * Sends prebuilt sync-time and generic command request packets that arrive inside a
 * FlowOutCommand, and decodes the two matching response uris into ResponseResult. No inbound
 * commands are produced. Encoding builds nothing new: it stamps the command's seqId onto the
 * packet the command already holds, logs it and returns it.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.CommandReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.SessionRequestPacket;
import com.yy.android.tutor.common.rpc.wb.requests.SyncTimeReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.CommandRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.SyncTimeRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.FlowOutCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 处理其他相关协议编解码. 一般是通用协议或者不用分类的协议 <br/>
 */
public class OtherCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:OtherCodec";

    public OtherCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 cmd) {
        return isEqual(FlowOutCommand.class, cmd);
    }

    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        // Null for anything that is not a FlowOutCommand.
        ProtoPacket packet = null;
        if (cmd instanceof FlowOutCommand) {
            packet = doFlowOutCmd((FlowOutCommand) cmd);
        }
        return packet;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] payload, int uri) {
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return false;
    }

    @Override
    public boolean isRespUri(int uri) {
        // sync time and common command responses
        return uri == WhiteboardUri.kPacketSyncTimeResp ||
                uri == WhiteboardUri.kPacketCommandResp;
    }


    /**
     * Sync-time responses are always marked successful. Common command responses succeed only on
     * kRespOK. Other uris return null.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] payload, int uri) {
        CommandResult rsp = null;
        if (uri == WhiteboardUri.kPacketSyncTimeResp) {
            SyncTimeRespPacket response = new SyncTimeRespPacket();
            response.unmarshall(payload);
            Logger.info(TAG, "Resp," + response.toString());

            // The whole unmarshalled response packet is placed in the result along with its seqId.
            rsp = new ResponseResult(response.getSeqId(), uri, response, true);
        } else if (uri == WhiteboardUri.kPacketCommandResp) {
            CommandRespPacket response = new CommandRespPacket();
            response.unmarshall(payload);
            Logger.info(TAG, "Resp," + response.toString());

            rsp = new ResponseResult(response.getSeqId(), uri, response, response.getRespCode() == ResponseCode.kRespOK);
        }
        return rsp;
    }

    /**
     * Chooses by the command's uri field, not by its class. Any other uri yields null, and a
     * packet whose type does not match its uri makes the cast throw ClassCastException.
     */
    private ProtoPacket doFlowOutCmd(FlowOutCommand cmd) {
        SessionRequestPacket packet = null;
        if (cmd.uri == WhiteboardUri.kPacketSyncTimeReq) {
            SyncTimeReqPacket syncPacket = (SyncTimeReqPacket) cmd.packet;
            packet = syncPacket;
            // The packet object held by the command is changed in place, so this seqId replaces
            // any seqId already set on it.
            packet.setSeqId(cmd.getSeqId());
            Logger.info(TAG, "Out," + syncPacket.toString());
        } else if (cmd.uri == WhiteboardUri.kPacketCommandReq) {
            CommandReqPacket request = (CommandReqPacket) cmd.packet;
            packet = request;
            packet.setSeqId(cmd.getSeqId());
            Logger.info(TAG, "Out," + request.toString());
        }
        return packet;
    }
}
