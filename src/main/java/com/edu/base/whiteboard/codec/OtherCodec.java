/*
 * Handles flow-out commands that already carry a built request packet, either a time-sync request
 * or a generic command request. Encoding picks the packet type from the command's uri, stamps the
 * packet with the command's seq id and returns that same object, so no new packet is created.
 * Responses on two uris become plain CommandResult objects, and incoming commands are never
 * decoded.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowOutCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.CommandReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.SyncTimeReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.CommandRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.SyncTimeRespPacket;
import com.edu.base.whiteboard.results.CommandResult;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class OtherCodec extends CommandCodec {

    private static final String TAG = "TCN:TPro:OtherCodec";

    public OtherCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(FlowOutCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        if (command instanceof FlowOutCommand) {
            return doFlowOutCmd((FlowOutCommand) command);
        } else {
            return null;
        }
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {

        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        SyncTimeRespPacket syncTimeRespPacket;
        CommandRespPacket commandRespPacket;
        boolean success;
        ICommandResult commandResult = null;
        // Time-sync responses always count as successful; no response code is checked.
        if (uri == 492888) {
            syncTimeRespPacket = new SyncTimeRespPacket();
            syncTimeRespPacket.unmarshall(data);
            BaseLog.d(TAG, "Resp," + syncTimeRespPacket.toString());
            commandResult = new CommandResult(syncTimeRespPacket.getSeqId(), uri, syncTimeRespPacket, true);
        } else if (uri == 512344) {
            commandRespPacket = new CommandRespPacket();
            commandRespPacket.unmarshall(data);
            BaseLog.d(TAG, "Resp," + commandRespPacket.toString());
            // Generic command responses succeed only on response code 0.
            success = commandRespPacket.getRespCode() == 0;
            commandResult = new CommandResult(commandRespPacket.getSeqId(), uri, commandRespPacket, success);
        }
        // Null for any other uri.
        return commandResult;

    }

    public boolean isFlowInUri(int uri) {
        return false;
    }

    public boolean isRespUri(int uri) {
        // These two uris match the two branches of doDecodeResult.
        if (uri == 492888 || uri == 512344) {
            return true;
        }
        return false;
    }


    private ProtoPacket doFlowOutCmd(FlowOutCommand command) {
        // The command's uri decides the cast, so command.packet must be a SyncTimeReqPacket for
        // this uri; any other packet type throws ClassCastException.
        if (command.uri == 492632) {
            SyncTimeReqPacket syncTimeReqPacket = (SyncTimeReqPacket) command.packet;
            // The packet held by the command is changed in place rather than copied.
            syncTimeReqPacket.setSeqId(command.getSeqId());
            BaseLog.d(TAG, "Out," + syncTimeReqPacket.toString());
            return syncTimeReqPacket;
        } else if (command.uri == 512088) {
            // Same rule as above: for this uri, command.packet must be a CommandReqPacket.
            CommandReqPacket commandReqPacket = (CommandReqPacket) command.packet;
            commandReqPacket.setSeqId(command.getSeqId());
            BaseLog.d(TAG, "Out," + commandReqPacket.toString());
            return commandReqPacket;
        }
        // A FlowOutCommand with any other uri encodes to null.
        return null;
    }

}
