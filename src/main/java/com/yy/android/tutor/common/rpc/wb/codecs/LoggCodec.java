/*
 * Encodes login and logout commands into request packets and decodes their two response uris into
 * CommandPairResult. No inbound commands are produced: isFlowInUri is false for every uri and
 * doDecodeCommand returns null. A login counts three response codes as success, a logout only
 * kRespOK.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.LoginReq;
import com.yy.android.tutor.common.rpc.wb.requests.LogoutReq;
import com.yy.android.tutor.common.rpc.wb.respones.LoginResp;
import com.yy.android.tutor.common.rpc.wb.respones.LogoutResp;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.CommandPairResult;
import com.yy.android.tutor.common.whiteboard.commands.LoginReq2;
import com.yy.android.tutor.common.whiteboard.commands.LogoutReq2;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 处理有关解码login和logout协议 <br/>
 */
public class LoggCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:LoggCodec";

    public LoggCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 cmd) {
        return isEqual(LoginReq2.class, cmd) || isEqual(LogoutReq2.class, cmd);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // Returning false for every uri matches doDecodeCommand, which returns null.
        return false;
    }

    @Override
    public boolean isRespUri(int uri) {
        // login and logout responses
        return uri == WhiteboardUri.kPacketLoginResp ||
                uri == WhiteboardUri.kPacketLogoutResp;
    }


    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        ProtoPacket packet = null;
        if (cmd instanceof LoginReq2) {
            LoginReq2 cmdLogin = (LoginReq2) cmd;
            // The command's appName, role and topic are read as public fields and sent with the
            // codec's sub-channel id.
            LoginReq loginReq = new LoginReq(subChannelId(), cmdLogin.appName, cmdLogin.role, cmdLogin.topic);
            packet = loginReq;
            packet.setSeqId(cmdLogin.getSeqId());
            Logger.info(TAG, "Out," + loginReq.toString());
        } else if (cmd instanceof LogoutReq2) {
            LogoutReq2 cmdLogout = (LogoutReq2) cmd;
            // Besides the seqId set below, a logout request carries only the sub-channel id.
            LogoutReq logoutReq = new LogoutReq(subChannelId());
            packet = logoutReq;
            packet.setSeqId(cmdLogout.getSeqId());
            // Unlike the other logs in this codec, this one has no "Out," prefix.
            Logger.info(TAG, logoutReq.toString());
        }
        return packet;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] payload, int uri) {
        return null;
    }

    @Override
    protected CommandResult doDecodeResult(byte[] payload, int uri) {
        // Null for any uri other than these two responses. Unlike the frame results, both results
        // carry the unmarshalled response packet itself, and neither path checks a session id.
        CommandPairResult result = null;
        if (uri == WhiteboardUri.kPacketLogoutResp) {
            LogoutResp rsp = new LogoutResp();
            rsp.unmarshall(payload);
            Logger.info(TAG, "Resp," + rsp.toString());
            // Logout succeeds only on kRespOK.
            result = new CommandPairResult(rsp.getSeqId(), uri, rsp,
                    rsp.getRespCode() == ResponseCode.kRespOK);
        } else if (uri == WhiteboardUri.kPacketLoginResp) {
            LoginResp rsp = new LoginResp();
            rsp.unmarshall(payload);
            Logger.info(TAG, "Resp," + rsp.toString());

            // kRespExist and kRespNoRoom are also treated as a successful login
            short errcode = rsp.getRespCode();
            boolean succ = errcode == ResponseCode.kRespOK ||
                    errcode == ResponseCode.kRespExist ||
                    errcode == ResponseCode.kRespNoRoom;

            // As with logout, the seqId comes from the response packet. For example, a kRespExist
            // reply yields a result with success true and the raw LoginResp attached.
            result = new CommandPairResult(rsp.getSeqId(), uri, rsp, succ);
        }
        return result;
    }

}
