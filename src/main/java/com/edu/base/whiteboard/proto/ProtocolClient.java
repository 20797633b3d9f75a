/*
 * Client side of the whiteboard protocol: it turns local commands into packets on a
 * WhiteboardChannel and dispatches incoming packets back to one IProtocolListener. Outgoing
 * commands pass sendAsync or sendSync into sendCommand, which filters them, encodes them with the
 * CodecManager and, for async sends, registers them in CommandWaitingResp so that replies can be
 * matched and timeouts reported through onOutdated. Incoming data enters onProtocolData, is
 * decoded, and then either goes through onNotify for server pushes or through onResp for replies.
 * The mState bit flags and the mSession reference record login and session progress. Those decide
 * which replies are acted on, and the timers that send heartbeats, time syncs and network probes
 * are started on login and stopped on logout.
 */
package com.edu.base.whiteboard.proto;

import android.text.TextUtils;
import android.util.Log;

import com.edu.base.base.utils.TutorTimer;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.helper.TestingHelper;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.edubase.models.ChannelInfo;
import com.edu.base.whiteboard.codec.CodecManager;
import com.edu.base.whiteboard.codec.DecodeResult;
import com.edu.base.whiteboard.commands.wbcommands.ActionCommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.CreateSessionCommand;
import com.edu.base.whiteboard.commands.wbcommands.DrawCommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowInCommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowOutCommand;
import com.edu.base.whiteboard.commands.wbcommands.GetFrameInfoCommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.LoginCommand;
import com.edu.base.whiteboard.commands.wbcommands.LogoutCommand;
import com.edu.base.whiteboard.commands.wbcommands.NetSpeedDetectCommand;
import com.edu.base.whiteboard.commands.wbcommands.RestoreSessionCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserListCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserMessageCommand;
import com.edu.base.whiteboard.commands.wbcommands.UserStatusCommand;
import com.edu.base.whiteboard.elklog.WbElkLogWrapper;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.CnEvent;
import com.edu.base.whiteboard.models.CursorTraceData;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.models.Timestamp;
import com.edu.base.whiteboard.models.UserData;
import com.edu.base.whiteboard.proto.channel.CommandWaitingResp;
import com.edu.base.whiteboard.proto.channel.WhiteboardChannel;
import com.edu.base.whiteboard.proto.channel.YyWhiteboardConfig;
import com.edu.base.whiteboard.protopackets.ResponseCode;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.multicastpacket.BroadcastClassInfoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.ClassStatusChangeBroadcastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.EndSessionNoticePacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserInOutBroadcastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserMulticastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.UserStatusBroadcastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.WhiteboardInfoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.CommandReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.HeartBeat;
import com.edu.base.whiteboard.protopackets.reqpacket.SyncTimeReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.CreateSessionRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.HeartbeatRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.LoginResp;
import com.edu.base.whiteboard.protopackets.resppacket.LogoutResp;
import com.edu.base.whiteboard.protopackets.resppacket.RestoreSessionRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.SyncTimeRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.UserListRespPacket;
import com.edu.base.whiteboard.results.CommandResult;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.ActionResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.sesssion.ISessionListener;
import com.edu.base.whiteboard.sesssion.Session;
import com.edu.base.whiteboard.wbdatas.WAction;
import com.edu.base.whiteboard.wbdatas.WClassInfo;
import com.edu.base.whiteboard.wbdatas.WMessage;
import com.edu.base.whiteboard.yyproto.ProtoHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议客户端
 *
 *
 * @see IProtocolClient
 */
public class ProtocolClient implements IProtocolClient, WhiteboardChannel.IProtocolDataListener, ISessionListener {
    /**
     * Log tag shared by every BaseLog call in this class.
     */
    private static final String TAG = "TCN:TPro:ProtocolClient";

    /**
     * Shared limit for two separate counters: failed session acquisitions in onAcquireSessionResp
     * and per-command send counts in sendCommand.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Transport that carries marshalled packets in both directions; the constructor registers this
     * client as its data listener.
     */
    private final WhiteboardChannel mWhiteboardChannel;

    /**
     * Tracks commands sent asynchronously until their reply arrives; it is built with this client,
     * and its tracking only runs between init() and unInit().
     */
    private final CommandWaitingResp mCommandWaitingResp;

    /**
     * Supplies role, topic JSON, previous session id, estimated times and the paused and view-only
     * switches that sendCommand and createSession consult.
     */
    private final ProtocolConfig mProtoConfig;

    /**
     * 登录成功
     */
    private static final int LOGIN = 1 << 1;

    /**
     * 会话已创建
     */
    private static final int SESSION_CREATED = 1 << 2;

    /**
     * Sequence for network speed probes; it is static, so every ProtocolClient instance in the
     * process draws from the same counter.
     */
    private static int detectSeq = 0;

    /**
     * Source of user id, app name and server time, and the sink for the clock offset computed in
     * onSyncTimeResp.
     */
    private YyWhiteboardConfig mWbConfig;

    /**
     * Bit set of LOGIN and SESSION_CREATED; it starts at 0, so a new client is neither logged in
     * nor holding a session.
     */
    private byte mState = 0;

    /**
     * Timer that calls sendHeartBeat; it is created lazily on login and set back to null when
     * stopped, so each login builds a new one.
     */
    private TutorTimer mAliveHeartbeat;

    /**
     * Timer that calls sendSyncTime; sendSyncTime itself returns early until SESSION_CREATED is
     * set.
     */
    private TutorTimer mSyncTime;

    /**
     * Timer that checks how long ago data last arrived and starts a network probe when that gap is
     * too long.
     */
    private TutorTimer mDetectTime;

    /**
     * Refreshed on every incoming packet in onProtocolData and read by the detect timer; its
     * initial value counts construction as the last receipt.
     */
    private long mLastReceivedTime = System.currentTimeMillis();

    /**
     * Current session, or null. It is replaced only in onSessionCreated and cleared in
     * onSessionEnd, and this client is registered as its event listener while it is held.
     */
    private Session mSession;

    /**
     * Receiver of all upward notifications; every call site checks it for null, so the client runs
     * without a listener.
     */
    private IProtocolListener mListener;

    /**
     * Codec used by onProtocolData and sendCommand; it has no default, so setCodecManager must be
     * called before any data flows.
     */
    private CodecManager mCodecManager;

    /**
     * Counts failed create or restore replies across calls; onAcquireSessionResp compares it with
     * MAX_RETRY_TIMES.
     */
    private int mAcquireSessionRetryTimes = 0;

    /**
     * 白板协议构造器，通过给定的{@link WhiteboardChannel}创建协议客户端
     *
     * @param channel
     * @param wbConfig
     * @param protoConfig
     */
    public ProtocolClient(WhiteboardChannel channel, YyWhiteboardConfig wbConfig, ProtocolConfig protoConfig) {
        mWbConfig = wbConfig;
        mWhiteboardChannel = channel;
        mProtoConfig = protoConfig;
        // Registering before anything is sent means no reply on this channel can arrive without a
        // handler.
        mWhiteboardChannel.setProtocolDataListener(this);
        // The waiting-response tracker gets this client as its callback, which is how timeouts
        // reach onOutdated.
        mCommandWaitingResp = new CommandWaitingResp(this);
        BaseLog.i(TAG, String.format("==Cotor %s", this));
    }

    public void setCodecManager(CodecManager codecManager) {
        this.mCodecManager = codecManager;
    }

    @Override
    public void setProtocolListener(IProtocolListener listener) {
        this.mListener = listener;
    }

    /**
     * 发送心跳包
     */
    public void sendHeartBeat() {
        // A heartbeat carries the session id, so none is sent before a session exists.
        if (mSession == null) {
            BaseLog.w(TAG, "sendHeartBeat, mSession is null.");
            return;
        }

        String session_id = mSession.getId();
        IFrame currentFrame = mSession.getCurrentFrame();
        String presentNumber = null;
        int cmdCount = 0;
        // Without a current frame the heartbeat still goes out, with a null frame id and a stroke
        // count of 0.
        if(currentFrame == null) {
            BaseLog.w(TAG, "sendHeartBeat, currentFrame is null.");
        } else {
            cmdCount = currentFrame.getStrokeCount();
            presentNumber = currentFrame.getId();
        }

        // The heartbeat reports sub-channel, session, current frame id, stroke count, app name,
        // role byte and topic JSON.
        HeartBeat heartbeat = new HeartBeat(subChannelId(), session_id, presentNumber, appName(), cmdCount, mProtoConfig
                .getRole().byteCode(), mProtoConfig.getTopicJson());
        // A fresh sequence id lets the ELK log pair this heartbeat with the HeartbeatRespPacket
        // handled in onProtocolData.
        heartbeat.generateUniSeqid();
        // Heartbeats go straight to the channel: they skip shouldSend, the codec and
        // CommandWaitingResp, so they are never timed out or retried.
        mWhiteboardChannel.sendProtocolData(heartbeat.marshall());
        WbElkLogWrapper.addWaitingHeartbeatCommand(heartbeat.getSeqId());
    }

    /**
     * 登录请求回包处理
     *
     * @param loginResp
     */
    private void onLoginResponse(LoginResp loginResp) {
        // Logged locally and also through AppLogUploadManager, so the flag bit of each login reply
        // is recorded in both logs.
        String log = "onLoginResponse, Begin, flag_bit:" + loginResp.flagBit;
        BaseLog.i(TAG, log);
        AppLogUploadManager.shareInstance().normalLog(TAG, log);
        short respCode = loginResp.getRespCode();
        // Code 7 raises event 68 with the text about the partner limit and leaves the client
        // logged out; codes other than 7, 0 and 3 only produce the begin and end log lines.
        if (respCode == 7) {
            onEvent("Login failure,partners is max", 68, respCode);
        } else if (respCode == 0 || respCode == 3) {
            // The LOGIN bit is set before the timers start, so replies that check isLoggedIn, such
            // as create or restore session, are accepted from this point.
            mState |= LOGIN;
            if (mListener != null) {
                mListener.onLogin();
            }
            // Login starts all three timers; onLogout and releaseTimer stop the same three.
            startTimeSync();
            startTimeDetect();
            startAliveHeartbeat(loginResp.getHeartbeat_interval());
            // The login reply may already name a session; an empty id raises session event 65,
            // which clears SESSION_CREATED but keeps any existing mSession.
            String sessionId = loginResp.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                onSessionCreated(sessionId);
            } else {
                onSessionEvent("Session id is null", 65, 0);
            }
            // The user list request and the flag bit run on every successful login, whether or not
            // a session id came back.
            getUserAsync();
            onFlagBit(loginResp.flagBit);
        }
        BaseLog.i(TAG, "onLoginResponse, End");
    }

    @Override
    public void createSession() {
        // View-only clients never create or restore a session themselves and depend on sessions
        // announced by the server.
        if (mProtoConfig.isViewOnly()) {
            BaseLog.w(TAG, "createSession,is view only");
            return;
        }
        // An existing session is always restored by its own id, even if the config holds a
        // different previous id.
        if (mSession != null) {
            restoreSessionAsync(mSession.getId());
            return;
        }
        // No session yet: a stored previous id leads to a restore and an empty one leads to a
        // fresh create.
        String id = mProtoConfig.getPrevSessionId();
        if (TextUtils.isEmpty(id)) {
            createSessionAsync();
        } else {
            restoreSessionAsync(id);
        }
    }

    /**
     * Requests the online user list; the reply reaches onUserList through onResp.
     */
    @Override
    public void getUserAsync() {
        UserListCommand cmd = new UserListCommand();
        sendAsync(cmd);
    }

    @Override
    public void sendMessage(WMessage message) {
        UserMessageCommand command = new UserMessageCommand(message.getToUids(), message.getMessage());
        sendAsync(command);
    }

    @Override
    public void sendUserStatus(final String userStatusStr) {
        UserStatusCommand command = new UserStatusCommand(userStatusStr);
        sendAsync(command);
    }

    @Override
    public void sendAction(WAction action) {
        ActionCommand command = new ActionCommand(action);
        sendAsync(command);
    }

    @Override
    public void sendCommand(int business, String command) {
        // Wraps the business code and text in a CommandReqPacket and sends it inside a
        // FlowOutCommand with a fixed URI, tracked for a reply like other async commands.
        CommandReqPacket reqPacket = new CommandReqPacket(business, command);
        FlowOutCommand cmd = new FlowOutCommand(512088, reqPacket);
        sendAsync(cmd);
    }

    /**
     * 下课通知处理
     *
     * @param endSessionNoticePacket
     */
    private void onEndSessionNotice(EndSessionNoticePacket endSessionNoticePacket) {
        BaseLog.i(TAG, "onEndSessionNotice");

        // A notice that arrives after the session has already ended is dropped.
        if (mSession == null) {
            BaseLog.w(TAG, "onEndSessionNotice, Already session is null.");
            return;
        }

        // check if the session id equals to mine.
        if (mSession.idEqualsTo(endSessionNoticePacket.getSessionId()))
            onSessionEnd(endSessionNoticePacket.reason);
        else
            BaseLog.w(TAG, "onEndSessionNotice, but session id in packet is not equal to mine. our session id: " +
                    mSession.getId());
    }

    /**
     * 注销服务处理
     *
     * @param logoutResp
     */
    private void onLogout(LogoutResp logoutResp) {
        BaseLog.i(TAG, logoutResp.toString());
        // Returning early keeps a second logout, for example the local one in logout() followed by
        // a server reply, from stopping timers or notifying twice.
        if (!isLoggedIn()) {
            BaseLog.w(TAG, "onLogout, Already logout.");
            return;
        }
        // Only LOGIN is cleared here; SESSION_CREATED and mSession are left to onSessionEnd.
        mState &= ~LOGIN;
        stopTimeSync();
        stopTimeDetect();
        stopAliveHeartbeat();
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    @Override
    public void onProtocolData(byte[] data) {
        // Any packet counts as proof of a live connection for the detect timer, even one that
        // fails to decode.
        mLastReceivedTime = System.currentTimeMillis();

        // A local copy keeps one listener for the whole packet even if setProtocolListener runs
        // meanwhile.
        IProtocolListener listener = mListener;
        // Only the header is parsed first; its URI decides between the heartbeat path and the
        // codec.
        final ProtoHeader protoHeader = new ProtoHeader(data);
        int uri = protoHeader.getUri();
        // 心跳包处理
        if (uri == 517720) {
            // Heartbeat replies bypass the codec and CommandWaitingResp: they close the ELK
            // heartbeat entry by sequence id and pass the class status up.
            HeartbeatRespPacket heartbeatRespPacket = new HeartbeatRespPacket();
            heartbeatRespPacket.unmarshall(data);
            WbElkLogWrapper.processHeartbeatCmd(heartbeatRespPacket.getSeqId());
            if (mListener != null)
                mListener.onClassStatus(heartbeatRespPacket.getClassStatus());
            return;
        }
        // The codec returns a command for a server push, a result for a reply to one of our
        // commands, or null when it cannot decode the URI.
        DecodeResult decodeResult = mCodecManager.decode(data, uri);
        if (decodeResult == null) {
            BaseLog.e(TAG, "onProtocolData, decode failure, Uri:" + WhiteboardUri.getUriName(uri));
            return;
        }
        // 帧信息回包未解出命令或结果时，缓存原始数据
        if (decodeResult.uri == 477272) {
            // The raw bytes are queued on the channel's frameInfos list when a frame info reply
            // decodes to neither a command nor a result.
            if ((decodeResult.command == null) && (decodeResult.result == null)) {
                mWhiteboardChannel.frameInfos.add(data);
            }
        }
        // Commands go to onNotify before the outdated check, so session, user and class state is
        // updated even for commands the listener will not see.
        if (decodeResult.command != null) {
            onNotify(decodeResult.command);
            // CommandWaitingResp decides whether a pushed command is stale against our pending
            // commands; stale ones stop here.
            if (!mCommandWaitingResp.shouldExecuteCommandFromServer(decodeResult.command)) {
                BaseLog.w(TAG, "onProtocolData,The command is outdated:" + decodeResult.command.toString());
                return;
            }
            if (listener != null) {
                listener.onCommandReceived(decodeResult.command);
            }
        } else if (decodeResult.result != null) {
            // A result is matched to its pending command only for logging; onResp and the listener
            // run even when no match is found.
            ICommandResult res = decodeResult.result;
            ICommand cmd = mCommandWaitingResp.matchResult(res);
            if (cmd != null) {
                // Draw commands are frequent, so their round-trip times are not logged.
                if(!(cmd instanceof DrawCommand)) {
                    BaseLog.i(TAG, "onProtocolData, This Resp command:" + cmd.toString() + ",Round-trip-time="
                            + cmd.millisDiff());
                }
            } else {
                BaseLog.w(TAG, "onProtocolData, Not match command:" + res.toString());
            }
            onResp(res);
            if (listener != null) {
                listener.onCommandResult(res);
            }
        }

    }

    /**
     * 处理本地服务器通知命令
     *
     * @param cmd
     */
    private void onNotify(ICommand cmd) {
        // Only FlowInCommand and ActionCommand change state here; any other command, or a FlowIn
        // URI not listed, passes through untouched.
        if (cmd instanceof FlowInCommand) {
            FlowInCommand flowInCommand = (FlowInCommand) cmd;
            // Each case casts the packet to the type the codec builds for that URI; the casts rely
            // on that pairing.
            switch (flowInCommand.uri) {
                case 477016:
                    // Whiteboard info is accepted only after login, because it can replace the
                    // current session through onSessionCreated.
                    if (isLoggedIn()) {
                        WhiteboardInfoPacket p = (WhiteboardInfoPacket) flowInCommand.packet;
                        onWhiteboardInfo(p);
                    } else {
                        BaseLog.e(TAG, String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(flowInCommand.uri)));
                    }
                    break;
                // Session end notices are checked against our own session id in
                // onEndSessionNotice.
                case 482904:
                    EndSessionNoticePacket endSessionNoticePacket = (EndSessionNoticePacket) flowInCommand.packet;
                    onEndSessionNotice(endSessionNoticePacket);
                    break;
                // Class status changes go straight to the listener with the break information, and
                // nothing in this client changes.
                case 519256:
                    if (mListener != null) {
                        ClassStatusChangeBroadcastPacket statusChangePacket = (ClassStatusChangeBroadcastPacket) flowInCommand.packet;
                        mListener.onClassStatusInfo(statusChangePacket.getClassStatus(), statusChangePacket.getClassbreakInfos());
                    }
                    break;
                // A user in/out broadcast produces two calls: one for the single user's action and
                // one with the full uid list carried in the packet.
                case 496984:
                    UserInOutBroadcastPacket p = (UserInOutBroadcastPacket) flowInCommand.packet;
                    onUserEnter(p.action(), p.getUid());
                    onUserList(p.getUids());
                    break;
                case 498264:
                    UserStatusBroadcastPacket userStatusBroadcastPacket = (UserStatusBroadcastPacket) flowInCommand.packet;
                    onUserStatus(userStatusBroadcastPacket.getUid(), userStatusBroadcastPacket.getTerminal(), userStatusBroadcastPacket.getStatus());
                    break;
                case 499032:
                    UserMulticastPacket userMulticastPacket = (UserMulticastPacket) flowInCommand.packet;
                    onUserMessage(new WMessage(userMulticastPacket.fromUid, userMulticastPacket.terminal, userMulticastPacket.message));
                    break;
                // The class info broadcast is copied field by field into a WClassInfo marked
                // valid; onClassInfo then also passes its flag bit up.
                case 515672:
                    BroadcastClassInfoPacket p3 = (BroadcastClassInfoPacket) flowInCommand.packet;
                    WClassInfo classInfo = new WClassInfo();
                    classInfo.flagBit = p3.flagBit;
                    classInfo.early = p3.early;
                    classInfo.duration = p3.duration;
                    classInfo.leftDuration = p3.leftDuration;
                    classInfo.timestamp = p3.timestamp;
                    classInfo.reserve = p3.reserve;
                    classInfo.valid = true;
                    onClassInfo(classInfo);
                    WbElkLogWrapper.receivedLessonDurationBroadcast();
                    break;
            }
        } else if (cmd instanceof ActionCommand) {
            // Pushed actions and action results both end in onAction, so the listener handles them
            // the same way.
            ActionCommand actionCommand = (ActionCommand) cmd;
            onAction(actionCommand.action);
        }
    }

    /**
     * 响应获取处理器
     *
     * @param res
     */
    private void onResp(ICommandResult res) {
        // Every result is treated as a CommandResult, so the codec must only return that type or
        // its subclasses such as ActionResult.
        CommandResult commandResult = (CommandResult) res;
        WPacket resp = commandResult.getResponse();
        // Response code 8 takes priority over the URI: any reply with it raises event 70 and is
        // not dispatched further.
        if (resp != null && resp.getRespCode() == 8) {
            BaseLog.e(TAG, String.format("Because RespSessionNotFound, Uri:%s", WhiteboardUri.getUriName(commandResult.getUri())));
            onEvent("Session not found", 70, resp.getRespCode());
            return;
        }

        // Results whose URI is not listed are not handled here but still reach the listener in
        // onProtocolData.
        switch (commandResult.getUri()) {
            case 475480:
                onLoginResponse((LoginResp) commandResult.getResponse());
                break;
            case 475992:
                onLogout((LogoutResp) commandResult.getResponse());
                break;
            // Restore and create replies are dropped unless logged in, so a reply that arrives
            // after logout cannot install a session.
            case 494424:
                if (isLoggedIn()) {
                    onRestoreSessionResp((RestoreSessionRespPacket) commandResult.getResponse());
                } else {
                    BaseLog.e(TAG, String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(commandResult.getUri())));
                }
                break;
            case 473944:
                if (isLoggedIn()) {
                    onCreateSessionResp((CreateSessionRespPacket) commandResult.getResponse());
                } else {
                    BaseLog.e(TAG, String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(commandResult.getUri())));
                }
                break;
            // These four URIs carry an ActionResult, whose action goes the same way as a pushed
            // ActionCommand.
            case 512856:
            case 513368:
            case 514392:
            case 514904:
                ActionResult actionResult = (ActionResult) commandResult;
                onAction(actionResult.action);
                break;
            case 497496:
                UserListRespPacket userListRespPacket = (UserListRespPacket) commandResult.getResponse();
                onUserList(userListRespPacket.uids);
                break;
            // Time sync replies feed the clock offset computation in onSyncTimeResp.
            case 492888:
                onSyncTimeResp((SyncTimeRespPacket) commandResult.getResponse());
                break;
        }
    }


    /**
     * 处理创建或恢复会话的回包，会话可用时返回true；
     * 权限不足时重新登录，失败次数达到上限时通知会话事件
     *
     * @param respCode
     * @param sessionId
     */
    private boolean onAcquireSessionResp(short respCode, String sessionId) {
        // Empty session ids are logged as a placeholder so that the log line is always readable.
        BaseLog.i(TAG, "onAcquireSessionResp, respCode: " + ResponseCode.getName(respCode) +
                ", session id: " + (TextUtils.isEmpty(sessionId) ? "<EMPTY>" : sessionId));
        // Codes 0 and 3 both count as success, matching the codes that onLoginResponse accepts.
        switch (respCode) {
            case 0: // succeed
            case 3:
                mAcquireSessionRetryTimes = 0;
                onSessionCreated(sessionId);
                return true;
            case 1: // permission denied, need to re-login.
                // The counter grows on each failure and a successful acquisition resets it. With
                // MAX_RETRY_TIMES 3, the first two failures in a row log in again and the third
                // raises event 66 instead.
                mAcquireSessionRetryTimes++;
                if (mAcquireSessionRetryTimes >= MAX_RETRY_TIMES) {
                    BaseLog.e(TAG, "onAcquireSessionResp failed too many times. reason: kRespPermissionDenied, fire " +
                            "onSessionEvent");
                    onSessionEvent("SessionPermissionDenied", 66, 0);
                    return false;
                }
                // Re-login sends LoginCommand without raising the "Logging whiteboard" event that
                // login() raises; a successful reply restarts timers and may carry a session id.
                _login();
                return false;
            default: // other error.
                // Other errors share the same counter but never retry; they only raise event 63
                // once the count reaches the limit.
                mAcquireSessionRetryTimes++;
                if (mAcquireSessionRetryTimes >= MAX_RETRY_TIMES) {
                    BaseLog.e(TAG, "onAcquireSessionResp failed too many times, fire onSessionEvent");
                    onSessionEvent("AcquireSessionFailed", 63,
                            respCode);
                }
                return false;
        }
    }

    /**
     * 会话事件通知
     *
     * @param content
     * @param errCode
     */
    private void onSessionEvent(String content, int errCode, int attached) {
        // 	清除已创建会话标志位
        mState &= ~SESSION_CREATED;
        // Clearing SESSION_CREATED stops sendSyncTime from sending until onSessionCreated sets the
        // bit again, even though mSession stays set.
        onEvent(content, errCode, attached);
    }

    /**
     * 事件通知,调用{@link IProtocolListener#onEvent(CnEvent)}.
     *
     * @param content
     * @param errCode
     */
    private void onEvent(String content, int errCode, int attached) {
        // The listener is read once into a local, so the null check and the call use the same
        // object.
        IProtocolListener listener = mListener;
        if (listener != null)
            listener.onEvent(new CnEvent(content, errCode, attached));
    }

    /**
     * 重连session会话回包
     *
     * @param rsrp 重连回包
     */
    private void onRestoreSessionResp(RestoreSessionRespPacket rsrp) {
        BaseLog.i(TAG, "onRestoreSessionResp,flag_bit:" + rsrp.getFlag_bit());
        // The flag bit is forwarded only when the restore actually gave a usable session.
        if (onAcquireSessionResp(rsrp.getRespCode(), rsrp.getSessionId())) {
            onFlagBit(rsrp.getFlag_bit());
        }
    }

    /**
     * 白板信息广播
     *
     * @param p
     */
    private void onWhiteboardInfo(WhiteboardInfoPacket p) {
        BaseLog.i(TAG, "onWhiteboardInfo: flag_bit:" + p.flagBit);
        // The server announcement goes through the same checks as a create or restore reply: same
        // id, older id, or a new session.
        onSessionCreated(p.getSessionId());
    }

    /**
     * 创建会话回包
     *
     * @param resp
     */
    private void onCreateSessionResp(CreateSessionRespPacket resp) {
        BaseLog.i(TAG, "onCreateSessionResp: flag_bit:" + resp.getFlag_bit());
        // Same flow as onRestoreSessionResp: the flag bit is passed on only after a successful
        // acquisition.
        if (onAcquireSessionResp(resp.getRespCode(), resp.getSessionId())) {
            onFlagBit(resp.getFlag_bit());
        }
    }

    @Override
    public void onFrameNotExist(String frameId) {
        // try get frame info
        BaseLog.i(TAG, "send getFrameCommand :frameId = " + frameId);
        // Asks the server for a frame's information; replies that decode to nothing are kept in
        // the channel's frameInfos in onProtocolData.
        GetFrameInfoCommand getFrameInfoCommand = new GetFrameInfoCommand(frameId);
        sendAsync(getFrameInfoCommand);
    }

    /**
     * 会话结束处理
     *
     * @param ret 结束原因
     */
    private void onSessionEnd(int ret) {
        // Nothing happens without a session, so repeated end notices or a logout after the session
        // ended notify only once.
        if (mSession != null) {
            BaseLog.i(TAG, "onSessionEnd, Begin ,reason: " + ret);
            // Unregistering first means the old Session no longer drives frame commands through
            // this client.
            mSession.removeEventListener(this);
            mSession = null;
            // After this, heartbeat and time sync both return early until a new session is
            // created.
            mState &= ~SESSION_CREATED;

            if (mListener != null)
                mListener.onSessionEnd(ret);
            BaseLog.i(TAG, "onSessionEnd, End");
        }
    }

    /**
     * 会话创建
     *
     * @param sessionId
     */
    private void onSessionCreated(String sessionId) {
        BaseLog.i(TAG, "onSessionCreated, Begin ,sessionId: " + sessionId);
        // The creation time is derived from the session id, so ids can be compared by age without
        // asking the server.
        long createdTime = Session.getCreatedTime(sessionId);
        // An existing session is kept when it has the same id (event 69 is raised) or is newer
        // than the incoming one; otherwise it is replaced.
        if (mSession != null) {
        	//如果两个sessionID一样,则无需要更新session信息
            if (mSession.idEqualsTo(sessionId)) {
                BaseLog.w(TAG, "onSessionCreated, session existed， id = " + sessionId);
                onEvent("", 69, 0);
                return;
            }
            //getCreatedTime 越大, 说明session越新
            if (mSession.getCreatedTime() > createdTime) {
                // A reply about an older session arriving late cannot replace a newer one; no
                // event is raised for it.
                BaseLog.w(TAG, "onSessionCreated, session is outdated， id = " + sessionId);
                return;
            }
            // The old session is detached before the new one is built, so only the current session
            // reports frame changes here.
            mSession.removeEventListener(this);
            mSession = null;
        }
        
        // Each session starts with type byte 0 and this client as its event listener.
        mSession = new Session(sessionId, createdTime, (byte) 0);
        mSession.addEventListener(this);
        // SESSION_CREATED is set before the listener is told, so listener code already sees the
        // client as holding a session.
        mState |= SESSION_CREATED;
        if (mListener != null) {
            mListener.onSessionCreated(mSession);
        }
        BaseLog.i(TAG, "onSessionCreated, End");
        onEvent("", 888, 0); // 通知 sessionId 发生改变
    }

    @Override
    public void onAddFrameResult(IFrame frame, boolean success) {
    }

    @Override
    public void onFrameAppended(IFrame frame, byte type) {
        // Only frames appended with type 0 produce an AddFrameCommand; other types are ignored.
        if (type == 0) {
            // The command carries the frame and our user id, and its start time is set so the ELK
            // log can time the round trip.
            AddFrameCommand addFrameCommand = new AddFrameCommand(frame, mWbConfig.getUserId());
            addFrameCommand.setStartTime(System.currentTimeMillis());
            WbElkLogWrapper.addWaitingCommand(addFrameCommand);
            sendAsync(addFrameCommand); // sendAsync and wait for the AddFrameResp later
        }
    }

    @Override
    public void onFrameDeleted(String frameId, byte type) {
        // ignore
    }

    @Override
    public void onSwitchTo(String frameId, byte type) {
        // Frame switches are sent only for type 0, and only with a non-empty frame id.
        if (type == 0) {
            if (TextUtils.isEmpty(frameId)) {
                BaseLog.w(TAG, "onSwitchTo to an empty frame id.");
                return;
            } else {
                BaseLog.d(TAG, "onSwitchTo, frame id: " + frameId);
            }

            // The switch is stamped with the current server time from the whiteboard config.
            GoFrameCommand command = new GoFrameCommand(frameId, mWbConfig.getCurrentServerTime());
            command.setStartTime(System.currentTimeMillis());
            WbElkLogWrapper.addWaitingCommand(command);
            sendAsync(command); // sendAsync and wait for the GoFrameResp later
        }
    }

    @Override
    public void onMoveCursor(String frameId, List<CursorTraceData> cursorTraceData, long lastUploadTimesecondes) {
    }

    @Override
    public void login() {
        BaseLog.i(TAG, "login");
        AppLogUploadManager.shareInstance().normalLog(TAG, "login");
        // Event 57 tells the listener a login is under way before the command leaves.
        onEvent("Logging whiteboard...", 57, 0);
        _login();
    }

    private void _login() {
        // Login carries app name, role byte and topic JSON; the reply is handled in
        // onLoginResponse.
        LoginCommand command = new LoginCommand(appName(), mProtoConfig.getRole().byteCode(), mProtoConfig.getTopicJson());
        // Starts the "loginwb" timing in the upload log manager just before sending.
        AppLogUploadManager.shareInstance().generateCatchStartTime("loginwb");
        sendAsync(command);
    }

    @Override
    public void logout() {
        // A client that never logged in, or already logged out, sends nothing.
        if (!isLoggedIn()) {
            return;
        }

        BaseLog.i(TAG, "logout");

        // A success reply is built locally so the logout steps run at once instead of waiting for
        // the server.
        LogoutResp logoutResp = new LogoutResp();
        logoutResp.setRespCode((short) 0);
        logoutResp.setSessionId(mSession != null ? mSession.getId() : "session already destroyed");

        // The session ends before the logout command is sent, so the listener sees onSessionEnd
        // before onLogout.
        onSessionEnd(WbReason.Logout.code());

        LogoutCommand logoutCommand = new LogoutCommand();
        // Sent with sendSync, so the logout is not tracked in CommandWaitingResp and cannot time
        // out.
        sendSync(logoutCommand);

        // The local reply clears LOGIN and stops the timers; a later server logout reply is then
        // ignored by the isLoggedIn check.
        onLogout(logoutResp);
    }

    private int subChannelId() {
        // Without channel information the sub-channel id is 0; otherwise the value is narrowed to
        // int.
        ChannelInfo info = mWhiteboardChannel.getChannelInfo();
        if (info == null)
            return 0;
        return (int) info.getSubChannelId();
    }

    /**
     * 异步创建一个新的会话
     */
    private void createSessionAsync() {
        // Event 64 goes through onSessionEvent, which clears SESSION_CREATED while creation is
        // pending.
        onSessionEvent("Creating session...",
                64, 0);
        // Creation carries current server time, topic JSON and the estimated begin and end times
        // from the config.
        CreateSessionCommand command = new CreateSessionCommand(mWbConfig.getCurrentServerTime(), mProtoConfig
                .getTopicJson(), mProtoConfig.getEstimatedBeginTime(), mProtoConfig.getEstimatedEndTime());
        sendAsync(command);
    }

    /**
     * 异步重建会话
     *
     * @param sessionId
     */
    private void restoreSessionAsync(String sessionId) {
        // Like createSessionAsync, this clears SESSION_CREATED before the request goes out.
        onSessionEvent("Restore session...", 64, 0);

        // Restore sends the given id with server time and estimated times, but no topic JSON.
        RestoreSessionCommand command = new RestoreSessionCommand(sessionId, mWbConfig.getCurrentServerTime(),
                mProtoConfig.getEstimatedBeginTime(), mProtoConfig.getEstimatedEndTime());
        sendAsync(command);
    }

    /**
     * 判断白板是否可发送
     *
     * @param command
     * @return
     */
    private boolean shouldSend(ICommand command) {
        // Permanent commands skip both the paused and the view-only checks.
        if (command.permanentSend())
            return true;
        // paused
        if (mProtoConfig.isPaused() && !command.pauseSend()) {
            // While paused, only commands that allow sending in pause go out.
            return false;
        }
        // viewonly
        if (mProtoConfig.isViewOnly()) {
            // View-only clients send nothing unless TestingHelper allows view-only user
            // operations.
            return TestingHelper.isAllowViewOnlyUserOp();
        }
        return true;
    }

    /**
     * 发送命令
     *
     * @param cmd
     * @param awaitResp
     * @return
     */
    private boolean sendCommand(ICommand cmd, boolean awaitResp) {
        // These two type checks come before the null check, and instanceof is false for null. The
        // log lines here run for every create or restore command, whether or not a session exists.
        boolean isCreateCmd = cmd instanceof CreateSessionCommand;
        if (isCreateCmd) {
            Log.i(TAG, "session is existed, not send this command: " + cmd);
        }
        boolean isRestoreCmd = cmd instanceof RestoreSessionCommand;
        if (isRestoreCmd) {
            Log.i(TAG, "session is existed, not send this command: " + cmd);
        }
        // verify if the command is valid.
        if (cmd == null) {
            // Null yields false, like an encode failure, so callers see it as a failed send.
            BaseLog.e(TAG, "command is null ");
            return false;
        }
        /* command additional verify */
        if (!shouldSend(cmd)) {
            // A command blocked by shouldSend returns true and is not tracked, so callers see no
            // failure even though nothing is sent.
            BaseLog.e(TAG, "Should not send this command: " + cmd);
            return true;
        }

        // Commands that need a session fail while none exists; others, such as login or create
        // session, are allowed.
        if (mSession == null) {
            if (cmd.needSession()) {
                BaseLog.e(TAG, "send command failed, session is null," + "command: " + cmd);
                return false; // session not created
            }
        } else {
            // A create command with a session present is dropped but returns true; a restore
            // command only logs and is still sent.
            if (isCreateCmd) {
                BaseLog.w(TAG, "session is existed, not send this command: " + cmd);
                return true;
            }
            if (isRestoreCmd) {
                BaseLog.w(TAG, "session is existed, not send this command: " + cmd);
            }
        }

        // A null packet from the codec means the command has no encoding and is reported as
        // failed.
        ProtoPacket proto = mCodecManager.encode(cmd);
        if (proto == null) {
            BaseLog.e(TAG, "send command failed, command: " + cmd);
            return false;
        }

        // The send count rises before tracking, so a command sent a third time (count 3, equal to
        // MAX_RETRY_TIMES) raises event 72 but is still sent.
        cmd.incrSendCounts();
        // Only async sends are registered for reply matching and timeout checks.
        if (awaitResp)
            mCommandWaitingResp.addCommand(cmd);
        int sendCounts = cmd.getSendCounts();
        if (sendCounts >= MAX_RETRY_TIMES) {
            onEvent("Send packet count too much, Uri: " + proto.getUri() + ",Counts: " + sendCounts, 72, 0);
        }
        try {
            String log = "send command " + proto.toString();
            BaseLog.d(TAG, log);
            AppLogUploadManager.shareInstance().normalLog(TAG, log);
            // The result is whatever the channel reports; any exception while marshalling or
            // sending is logged and turned into false.
            return mWhiteboardChannel.sendProtocolData(proto.marshall());
        } catch (Throwable e) {
            BaseLog.e(TAG, "send command failed, pack=" + proto.toString() + ",Exception:", e);
        }
        return false;
    }

    @Override
    public void disconnectedAction() {
        // A lost connection stops heartbeats and clears LOGIN, but the time sync and detect timers
        // and the session are left as they are.
        stopAliveHeartbeat();
        mState &= ~LOGIN;
    }

    /**
     * 启动心跳计时器
     *
     * @param millis
     */
    private void startAliveHeartbeat(long millis) {
        // The timer and its callback are built once; later calls only restart it with a new
        // interval.
        if (mAliveHeartbeat == null) {
            mAliveHeartbeat = new TutorTimer();
            mAliveHeartbeat.setTimeoutCallback(new TutorTimer.TutorTimeoutCallback() {
                @Override
                public void onTimeout() {
                    sendHeartBeat();
                }
            });
        }
        // Started with 2000 and the heartbeat interval taken from the login reply.
        mAliveHeartbeat.start(2 * 1000, millis);
    }

    /**
     * 停止心跳计时器
     */
    private void stopAliveHeartbeat() {
        // Nulling the timer makes the next startAliveHeartbeat build a fresh one.
        if (mAliveHeartbeat != null) {
            mAliveHeartbeat.stop();
            mAliveHeartbeat = null;
        }
    }

    /**
     * 发送同步请求
     */
    private void sendSyncTime() {
        // With SESSION_CREATED clear, for example while a session is being created or restored, no
        // sync request is sent.
        if (!isSessionCreated())
            return;

        long currentTimeMillis = System.currentTimeMillis();
        // Seconds and the microsecond part both come from the same wall-clock reading; the
        // microsecond part is its sub-second remainder.
        int timeSec = (int) (currentTimeMillis / 1000);
        int timeUsec = (int) ((currentTimeMillis % 1000) * 1000);
        SyncTimeReqPacket syncTimeReqPacket = new SyncTimeReqPacket(mSession.getId(), subChannelId(), timeSec, timeUsec);
        // The request goes through sendAsync as a FlowOutCommand, so its reply reaches
        // onSyncTimeResp through onResp.
        FlowOutCommand syncTimeCommand = new FlowOutCommand(492632, syncTimeReqPacket);
        sendAsync(syncTimeCommand);
    }

    /**
     * 启动检测时间
     */
    private void startTimeDetect() {
        // The timer and its callback are built once and restarted on each login.
        if (mDetectTime == null) {
            mDetectTime = new TutorTimer();
            mDetectTime.setTimeoutCallback(new TutorTimer.TutorTimeoutCallback() {
                @Override
                public void onTimeout() {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A probe is sent only when nothing has arrived for more than two minutes; the
                    // absolute value also covers a last receipt time ahead of the clock.
                    if (Math.abs(mLastReceivedTime - currentTimeMillis) > 2 * 60 * 1000) {
                        detectNet();
                    }
                }
            });
        }
        // Started with 60 000 and 30 000 milliseconds.
        mDetectTime.start(60 * 1000, 30 * 1000);
    }

    /**
     * 停止检测时间
     */
    private void stopTimeDetect() {
        if (mDetectTime != null) {
            mDetectTime.stop();
            mDetectTime = null;
        }
    }

    /**
     * 启动同步时间
     */
    private void startTimeSync() {
        // The timer and its callback are built once and restarted on each login.
        if (mSyncTime == null) {
            mSyncTime = new TutorTimer();
            mSyncTime.setTimeoutCallback(new TutorTimer.TutorTimeoutCallback() {
                @Override
                public void onTimeout() {
                    sendSyncTime();
                }
            });
        }
        // Started with 100 and 60 000 milliseconds; ticks before a session exists are dropped by
        // sendSyncTime.
        mSyncTime.start(100, 60 * 1000);
    }

    /**
     * 停止同步时间
     */
    private void stopTimeSync() {
        // Nulling the timer makes the next startTimeSync build a fresh one.
        if (mSyncTime != null) {
            mSyncTime.stop();
            mSyncTime = null;
        }
    }

    /**
     * 同步请求回包
     *
     * @param spr 同步socket请求回包对象
     */
    void onSyncTimeResp(SyncTimeRespPacket spr) {
        // Both timestamps come from the reply: the client time we sent, echoed back, and the
        // server time.
        Timestamp client = spr.getClient_timestamp();
        Timestamp server = spr.getServer_timestamp();

        // Without both timestamps no offset can be computed, and the previous offset stays in
        // place.
        if (client == null || server == null) {
            BaseLog.e(TAG, "onSyncTimeResp client or server timestamp is null!");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Seconds and microseconds are combined into milliseconds; for example sec 10 and usec
        // 500000 give 10500.
        long clientTimeMillis = client.getSec() * 1000L + client.getUsec() / 1000L;
        long serverTimeMillis = server.getSec() * 1000L + server.getUsec() / 1000L;
        // Round trip: now minus the echoed send time. For example, sent at 10000, now 10200,
        // server stamp 15150: the trip is 200 and half of it is 100.
        long subClientTimeMillis = currentTimeMillis - clientTimeMillis;
        long half = subClientTimeMillis / 2;
        // The server time is moved back by half the round trip, on the assumption that the trip is
        // symmetric: 15150 minus 100 gives 15050.
        long serverRealTime = serverTimeMillis - half;
        BaseLog.d(TAG, String.format("onSyncTimeResp, currentTime: %d, clientTime: %d, " +
                "serverTime: %d, subTime: %d, halfSubTime: %d, serverRealTime: %d", currentTimeMillis,
                clientTimeMillis, serverTimeMillis, subClientTimeMillis, half, serverRealTime));

        // The offset is the adjusted server time minus our send time: 15050 minus 10000 gives 5050
        // ms. It is stored in the config and passed to the listener.
        long deltaTime = serverRealTime - clientTimeMillis;
        mWbConfig.setMsecDeltaTime(deltaTime);
        if (mListener != null) {
            mListener.onSyncTimeCompleted(deltaTime);
        }
    }

    /**
     * 课程时间通知,调用{@link IProtocolListener#onClassInfo(WClassInfo)}
     *
     * @param classInfo
     */
    private void onClassInfo(WClassInfo classInfo) {
        IProtocolListener listener = mListener;
        if (listener != null) {
            // Class info goes up first and its flag bit second, so a flag bit handler can rely on
            // the class info already received.
            listener.onClassInfo(classInfo);
            listener.onFlagBit(classInfo.flagBit);
        }
    }

    /**
     * 触发收到的动作操作
     *
     * @param action
     */
    private void onAction(WAction action) {
        // Both pushed ActionCommands and ActionResults arrive here.
        IProtocolListener listener = mListener;
        if (listener != null) {
            listener.onAction(action);
        }
    }

    /**
     * 触发标志位同步
     *
     * @param flagBit 标志位
     */
    private void onFlagBit(int flagBit) {
        // Flag bits come from login, create or restore replies and class info broadcasts.
        if (mListener != null) {
            mListener.onFlagBit(flagBit);
        }
    }

    /**
     * 触发更新在线uid列表
     *
     * @param users
     */
    private void onUserList(ArrayList<UserData> users) {
        // Called both with user list replies and with the uid list carried by in/out broadcasts.
        if (mListener != null) {
            mListener.onUserList(users);
        }
    }

    /**
     * 处理用户的在线状态
     *
     * @param uid        用户uid
     * @param terminal   用户登陆类型
     * @param userStatus 用户状态
     */
    private void onUserStatus(long uid, short terminal, String userStatus) {
        // Passes the uid, terminal type and status text from the status broadcast straight
        // through.
        if (mListener != null) {
            mListener.onUserStatus(uid, terminal, userStatus);
        }
    }

    /**
     * 触发用户进出通知
     *
     * @param action
     * @param uid
     */
    private void onUserEnter(int action, long uid) {
        // Called for each in/out broadcast before the full user list is passed up.
        if (mListener != null) {
            mListener.onUserEnter(action, uid);
        }
    }

    /**
     * 触发用户消息
     *
     * @param message
     */
    private void onUserMessage(WMessage message) {
        // The message is built in onNotify from the sender uid, terminal and text of a multicast
        // packet.
        if (mListener != null) {
            mListener.onUserMessage(message);
        }
    }

    @Override
    public void onOutdated(ICommand command) {
        // Called for commands that CommandWaitingResp reports as outdated; every outdated command
        // is logged here.
        BaseLog.w(TAG, "command outdated :" + command.toString());
        // A listener of null means only the log line is written.
        IProtocolListener listener = mListener;
        if (listener != null) {
            // A probe with no reply reports a failed network check.
            if (command instanceof NetSpeedDetectCommand)
                listener.onNetDetectResult(false);
            if (command instanceof LoginCommand)
                listener.onEvent(new CnEvent("Login whiteboard timeout", 58, 0));
            // A create or restore timeout does not matter if a session arrived by another route;
            // the method then returns before onCommandOutdated as well.
            if (command instanceof CreateSessionCommand) {
                if (mSession != null)
                    return;
                listener.onEvent(new CnEvent("Create session timeout", 61, 0));
            }
            if (command instanceof RestoreSessionCommand) {
                if (mSession != null)
                    return;
                listener.onEvent(new CnEvent("Restore session timeout", 62, 0));
            }
            // Every outdated command that passes the checks above is handed to the listener,
            // including login and probe commands.
            listener.onCommandOutdated(command);
        }
    }

    private void detectNet() {
        // The static counter gives each probe a new sequence number shared across instances.
        NetSpeedDetectCommand command = new NetSpeedDetectCommand(detectSeq++);
        sendAsync(command);
    }

    /**
     * Stops all three timers without changing login or session state, unlike onLogout.
     */
    public void releaseTimer() {
        stopTimeSync();
        stopTimeDetect();
        stopAliveHeartbeat();
    }

    private String appName() {
        return mWbConfig.getAppName();
    }

    private boolean isLoggedIn() {
        // LOGIN is bit 1 (value 2); the bit is set by a successful login reply and cleared by
        // logout or disconnection.
        return (mState & LOGIN) != 0;
    }

    private boolean isSessionCreated() {
        // SESSION_CREATED is bit 2 (value 4); it is set in onSessionCreated and cleared by session
        // events and session end.
        return (mState & SESSION_CREATED) != 0;
    }

    @Override
    public boolean sendAsync(ICommand command) {
        // Tracked in CommandWaitingResp, so the command's reply is matched and a missing reply
        // reaches onOutdated.
        return sendCommand(command, true);
    }

    @Override
    public boolean sendSync(ICommand command) {
        // Not tracked: no reply matching and no timeout; the result only tells whether the command
        // was sent.
        return sendCommand(command, false);
    }

    @Override
    public void init() {
        // Starts reply and timeout tracking; before this, commands are still registered but
        // outdated checks depend on the tracker running.
        mCommandWaitingResp.start();
    }

    @Override
    public void unInit() {
        // Stops the tracker; the timers are stopped separately by releaseTimer or logout.
        mCommandWaitingResp.stop();
    }

    @Override
    public ISession getSession() {
        // Returns null before any session is created and after it ends.
        return mSession;
    }
}
