/*
 * Encodes network-probe commands into speed-detect request packets and decodes probe responses
 * into DetectNetResult. doDecodeCommand returns null for every uri. doDecodeResult parses every
 * payload it is given as a probe response, without branching on the uri.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.NetSpeedDetectReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.NetSpeedDetectRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.DetectNetReq;
import com.yy.android.tutor.common.whiteboard.commands.DetectNetResult;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 处理有关网络检测协议编解码 <br/>
 */
public class NetDetectCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:NetDetectCodec";

    public NetDetectCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 cmd) {
        return isEqual(DetectNetReq.class, cmd);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // net speed detect notification
        return uri == WhiteboardUri.kPacketProbeNetworkReq;
    }

    @Override
    public boolean isRespUri(int uri) {
        // net speed detect response
        return uri == WhiteboardUri.kPacketProbeNetworkResp;
    }


    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        // The command is cast straight to DetectNetReq, the only class canEncode accepts. Its
        // probe payload goes out unchanged together with the sub-channel id.
        DetectNetReq detectCmd = (DetectNetReq) cmd;
        NetSpeedDetectReqPacket request = new NetSpeedDetectReqPacket(subChannelId(), detectCmd.getPayload());
        request.setSeqId(detectCmd.getSeqId());
        Logger.info(TAG, "Out," + request.toString());

        return request;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] payload, int uri) {
        return null;
    }

    @Override
    protected CommandResult doDecodeResult(byte[] payload, int uri) {
        // The payload is parsed as a probe response whatever uri is passed in.
        NetSpeedDetectRespPacket rsp = new NetSpeedDetectRespPacket();
        rsp.unmarshall(payload);
        Logger.info(TAG, "Resp," + rsp.toString());

        // Always reported as successful. The result carries both the packet's seqId and the
        // probe's own sequence id read from the response.
        return new DetectNetResult(rsp.getSeqId(), uri, null, true, rsp.getSequenceId());
    }

}
