/*
 * Decodes the extended whiteboard info packet into a WhiteboardInfoExtendCommand that is bound to
 * the whiteboard and its listener for that class. It never encodes a packet and never produces a
 * result.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.WhiteboardInfoExtendCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.WhiteboardInfoExtendPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

class WhiteboardInfoExtendCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:WhiteboardInfoExtendCodec";
    private final SequenceBuilder mSequenceBuilder = new SequenceBuilder();

    public WhiteboardInfoExtendCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }


    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // Always null, whatever the command.
        return null;
    }


    @Override
    protected ICommand doDecodeCommand(byte[] msg, int uri) {
        if (uri == 517976) {
            WhiteboardInfoExtendPacket res = new WhiteboardInfoExtendPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "In,"+res.toString());

            // The command takes the packet's frame id lists, frame info and sequence id rather
            // than the raw packet.
            WhiteboardInfoExtendCommand command = new WhiteboardInfoExtendCommand(res.getFrameidLists(),res.getFrameInfo(),res.getSeqId());

            // The listener is fetched per command class from the whiteboard.
            command.setExecuteListener(mWhiteboard.getCommandExecuteListener(WhiteboardInfoExtendCommand.class));
            command.setWhiteboard(mWhiteboard);

            return command;
        }

        // Any uri other than 517976 yields null.
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] msg, int uri) {
        // Always null, for every uri.
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 517976;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 517976;
    }


    @Override
    public boolean canEncode(ICommand command) {
        // Matches only WhiteboardInfoExtendCommand.
        return isEqual(WhiteboardInfoExtendCommand.class, command);
    }
}
