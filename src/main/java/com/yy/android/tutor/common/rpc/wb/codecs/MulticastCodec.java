/*
 * Sends user messages as multicast request packets and decodes two inbound uris. A multicast
 * notification is wrapped whole in a FlowInCommand, and a send response is turned into a
 * SendMessageResult. The codec holds no state of its own; the session id and sub-channel id are
 * read from the inherited getters each time a packet is encoded.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.UserMessageReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.respones.UserMessageRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.FlowInCommand;
import com.yy.android.tutor.common.whiteboard.commands.SendMessageReq;
import com.yy.android.tutor.common.whiteboard.commands.SendMessageResult;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 处理有关Multicast协议编解码 <br/>
 */
public class MulticastCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:MulticastCodec";

    public MulticastCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 cmd) {
        return isEqual(SendMessageReq.class, cmd);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // multicast notification
        return uri == WhiteboardUri.kPacketUserMessageMulticast;
    }

    @Override
    public boolean isRespUri(int uri) {
        // multicast response
        return uri == WhiteboardUri.kPacketUserMessageResp;
    }

    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        ProtoPacket packet = null;

        if (cmd instanceof SendMessageReq) {
            SendMessageReq sendCmd = (SendMessageReq) cmd;
            // Target and message come from the command; the session id and sub-channel id are read
            // through the base class each time a packet is built.
            packet = new UserMessageReqPacket(sendCmd.getTarget(), sendCmd.getMessage(), getSessionId(), subChannelId());
            packet.setSeqId(sendCmd.getSeqId());
            Logger.info(TAG, "Out," + packet.toString());
        }

        return packet;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] payload, int uri) {
        Command2 cmd = null;
        // Unlike the frame codec, no session check is made here, and the command is bound to
        // neither an executor nor the whiteboard; the raw packet is handed on inside it.
        if (uri == WhiteboardUri.kPacketUserMessageMulticast) {
            UserMulticastPacket notify = new UserMulticastPacket();
            notify.unmarshall(payload);
            Logger.info(TAG, "In," + notify.toString());

            // The FlowInCommand keeps the notification's seqId and uri together with the
            // notification packet itself.
            cmd = new FlowInCommand(notify.getSeqId(), uri, notify);
        }

        return cmd;
    }

    /**
     * Success only on kRespOK; the response packet is passed along with the result.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] payload, int uri) {
        // Null for any uri other than the send response.
        CommandResult result = null;
        if (uri == WhiteboardUri.kPacketUserMessageResp) {
            UserMessageRespPacket rsp = new UserMessageRespPacket();
            rsp.unmarshall(payload);
            Logger.info(TAG, "Resp," + rsp.toString());

            result = new SendMessageResult(rsp.getSeqId(), uri, rsp, rsp.getRespCode() == ResponseCode.kRespOK);
        }
        return result;
    }

}
