/*
 * Encodes net speed detect commands into request packets and turns speed detect responses into
 * NetSpeedDetectResult objects. A request carries two identifiers: the command's sequence id,
 * written into the packet body, and its seq id, set as the packet's seq id. The response's
 * sequence id is read back through getSequenceId and passed into the result.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.NetSpeedDetectCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.NetSpeedDetectReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.NetSpeedDetectRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.NetSpeedDetectResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class NetDetectCodec extends CommandCodec {

    private static final String TAG = "TCN:TPro:NetDetectCodec";

    public NetDetectCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(NetSpeedDetectCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // Unchecked cast: only commands that canEncode accepts may reach this method, because any
        // other type throws ClassCastException here.
        NetSpeedDetectCommand command1 = (NetSpeedDetectCommand) command;
        NetSpeedDetectReqPacket netSpeedDetectReqPacket = new NetSpeedDetectReqPacket(subChannelId(), command1.getSequenceId());
        netSpeedDetectReqPacket.setSeqId(command1.getSeqId());
        BaseLog.d(TAG, "Out," + netSpeedDetectReqPacket.toString());
        return netSpeedDetectReqPacket;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        // The uri is not checked, so every call parses the data as a speed detect response.
        NetSpeedDetectRespPacket netSpeedDetectRespPacket = new NetSpeedDetectRespPacket();
        netSpeedDetectRespPacket.unmarshall(data);
        BaseLog.d(TAG, "Resp," + netSpeedDetectRespPacket.toString());
        // The result always reports success and carries a null packet; it holds only the seq id,
        // the uri and the echoed sequence id.
        return new NetSpeedDetectResult(netSpeedDetectRespPacket.getSeqId(), uri, null, true, netSpeedDetectRespPacket.getSequenceId());
    }

    @Override
    public boolean isFlowInUri(int uri) {
        return uri == 495192;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 495448;
    }
}
