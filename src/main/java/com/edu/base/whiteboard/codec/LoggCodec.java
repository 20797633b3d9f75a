/*
 * Encodes login and logout commands into request packets and decodes the two matching response
 * uris into LoggCommandResult objects. Each request carries the sub-channel id and the command's
 * seq id. The codec never decodes incoming commands: doDecodeCommand always returns null and
 * isFlowInUri always returns false, so only responses are recognised. Outgoing login packets are
 * written both to the debug log and to the uploaded app log, while logout packets go only to the
 * debug log.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.LoginCommand;
import com.edu.base.whiteboard.commands.wbcommands.LogoutCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.LoginReq;
import com.edu.base.whiteboard.protopackets.reqpacket.LogoutReq;
import com.edu.base.whiteboard.protopackets.resppacket.LoginResp;
import com.edu.base.whiteboard.protopackets.resppacket.LogoutResp;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.LoggCommandResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

/**
 * Login or logout
 */
public class LoggCodec extends CommandCodec {

    private static final String TAG = "TCN:TPro:LoggCodec";

    public LoggCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(LoginCommand.class, command) || isEqual(LogoutCommand.class, command);
    }

    protected ProtoPacket doEncode(ICommand command) {
        if (command instanceof LoginCommand) {
            LoginCommand loginCommand = (LoginCommand) command;
            LoginReq loginReq = new LoginReq(subChannelId(), loginCommand.appName, loginCommand.role, loginCommand.topic);
            // Setting the command's seq id here keeps it on the request, and doDecodeResult builds
            // each result from the seq id found in the response.
            loginReq.setSeqId(loginCommand.getSeqId());
            String pro = "Out," + loginReq.toString();
            BaseLog.d(TAG, pro);
            AppLogUploadManager.shareInstance().normalLog(TAG, pro);
            return loginReq;
        } else if (command instanceof LogoutCommand) {
            LogoutCommand logoutCommand = (LogoutCommand) command;
            LogoutReq logoutReq = new LogoutReq(subChannelId());
            logoutReq.setSeqId(logoutCommand.getSeqId());
            BaseLog.d(TAG, logoutReq.toString());
            return logoutReq;
        }
        // Reached only for a command that is neither a LoginCommand nor a LogoutCommand.
        return null;
    }

    protected ICommand doDecodeCommand(byte[] data, int uri) {
        return null;
    }

    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        LoginResp loginResp;
        LogoutResp logoutResp;
        LoggCommandResult commandResult = null;
        // Logout response: success only when the response code is 0.
        if (uri == 475992) {
            logoutResp = new LogoutResp();
            logoutResp.unmarshall(data);
            BaseLog.d(TAG, "Resp," + logoutResp.toString());
            commandResult = new LoggCommandResult(logoutResp.getSeqId(), uri, logoutResp, logoutResp.getRespCode() == 0);
        } else if (uri == 475480) {
            loginResp = new LoginResp();
            loginResp.unmarshall(data);
            BaseLog.d(TAG, "Resp," + loginResp.toString());
            short respcode = loginResp.getRespCode();
            // Login counts three response codes as success, unlike every other response in these
            // codecs, which counts only 0. For example, code 3 gives success true and code 1 gives
            // false.
            boolean success = respcode == 7 || respcode == 0 || respcode == 3;
            commandResult = new LoggCommandResult(loginResp.getSeqId(), uri, loginResp, success);
        }

        // Null for any uri other than the two handled above.
        return commandResult;
    }

    public boolean isFlowInUri(int uri) {
        return false;
    }

    public boolean isRespUri(int uri) {
        // Must list the same uris as doDecodeResult; a uri listed here but not handled there would
        // decode to null.
        if (uri == 475480 || uri == 475992) {
            return true;
        }
        return false;
    }
}
