/*
 * Sends user messages and receives broadcast messages. An outgoing UserMessageCommand becomes a
 * UserMessageReqPacket carrying the target uids, the message, the session id and the sub-channel
 * id. The response uri decodes into a UserMessageResult, and the broadcast uri decodes into a
 * FlowInCommand that wraps the parsed UserMulticastPacket unchanged. isFlowInUri and isRespUri
 * name exactly the uris that the two decode methods accept, so each pair must be changed together.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowInCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserMessageCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserMulticastPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.UserMessageReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.UserMessageRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.UserMessageResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

/**
 * 广播消息
 */
public class MulticastCodec extends CommandCodec {

    private static final String TAG = "TCN:TPro:MulticastCodec";

    public MulticastCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(UserMessageCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        if (command instanceof UserMessageCommand) {
            UserMessageCommand c = (UserMessageCommand) command;
            // getSessionId and subChannelId are read when the packet is encoded, not when the
            // command was created.
            UserMessageReqPacket packet = new UserMessageReqPacket(c.getUids(), c.getMessage(), getSessionId(), subChannelId());
            packet.setSeqId(c.getSeqId());
            BaseLog.d(TAG, "Out," + packet.toString());
            return packet;
        }
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        // The broadcast packet is not interpreted here; it is passed whole, with its own seq id
        // and uri, inside a FlowInCommand for later handling.
        if (uri == 499032) {
            UserMulticastPacket userMulticastPacket = new UserMulticastPacket();
            userMulticastPacket.unmarshall(data);
            BaseLog.d(TAG, "In," + userMulticastPacket.toString());
            return new FlowInCommand(userMulticastPacket.getSeqId(), uri, userMulticastPacket);
        }
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        if (uri == 498776) {
            UserMessageRespPacket userMessageRespPacket = new UserMessageRespPacket();
            userMessageRespPacket.unmarshall(data);
            BaseLog.d(TAG, "Resp," + userMessageRespPacket.toString());
            // Success means response code 0; any other code still yields a result, with success
            // false.
            return new UserMessageResult(userMessageRespPacket.getSeqId(), uri, userMessageRespPacket, userMessageRespPacket.getRespCode() == 0);
        }
        // Any other uri gives null.
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 499032;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 498776;
    }

}
