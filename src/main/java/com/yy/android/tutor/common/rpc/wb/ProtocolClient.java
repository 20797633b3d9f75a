/*
 * Runs a whiteboard client over a WhiteboardChannel. Outgoing Command2 objects go through
 * sendCommand, which filters them by pause, view-only and session rules and encodes them with the
 * CodecManager; for asynchronous sends it also queues them in a GoFrameSyncQueue to wait for a
 * reply. Incoming bytes arrive in onProtocolData and are decoded by header uri. Server pushes are
 * handled in onNotify, and replies are matched against the queue and handled in onResp; both are
 * then passed to the ProtocolListener. A byte of flag bits records login and session state: a
 * successful login reply sets the login bit, starts the heartbeat, time-sync and network-detect
 * timers, and adopts the session id it carries, while session replies and pushes meet in
 * onSessionCreated, which keeps one WhiteboardSession and turns its frame events back into
 * add-frame and go-frame commands. setCodecManager must be called before any send or receive, and
 * init starts the reply queue.
 */
package com.yy.android.tutor.common.rpc.wb;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.ChannelInfo;
import com.yy.android.tutor.biz.models.ProtocolConfig;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.command.ResponseResult;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.codecs.CodecManager;
import com.yy.android.tutor.common.rpc.wb.codecs.DecodeResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.BroadcastClassInfoPacket;
import com.yy.android.tutor.common.rpc.wb.requests.CommandReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.EndSessionNoticePacket;
import com.yy.android.tutor.common.rpc.wb.requests.HeartBeat;
import com.yy.android.tutor.common.rpc.wb.requests.SyncTimeReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserInOutBroadcastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.UserStatusBroadcastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.WhiteboardInfoPacket;
import com.yy.android.tutor.common.rpc.wb.respones.CreateSessionRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.LoginResp;
import com.yy.android.tutor.common.rpc.wb.respones.LogoutResp;
import com.yy.android.tutor.common.rpc.wb.respones.RestoreSessionRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.SyncTimeRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.UserListRespPacket;
import com.yy.android.tutor.common.utils.CountdownTimer;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.ClassInfo;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.FrameListener;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol.ProtocolListener;
import com.yy.android.tutor.common.whiteboard.commands.ActionReq;
import com.yy.android.tutor.common.whiteboard.commands.ActionResp;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.DetectNetReq;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.whiteboard.commands.FlowInCommand;
import com.yy.android.tutor.common.whiteboard.commands.FlowOutCommand;
import com.yy.android.tutor.common.whiteboard.commands.FrameIdCommand;
import com.yy.android.tutor.common.whiteboard.commands.GetFrameInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.GetUserListReq;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameSyncQueue;
import com.yy.android.tutor.common.whiteboard.commands.LoginReq2;
import com.yy.android.tutor.common.whiteboard.commands.LogoutReq2;
import com.yy.android.tutor.common.whiteboard.commands.RestoreSessionCommand;
import com.yy.android.tutor.common.whiteboard.commands.SendMessageReq;
import com.yy.android.tutor.common.whiteboard.commands.UserStatusCommand;
import com.yy.android.tutor.common.whiteboard.commands.WPacket;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardSession;
import com.yy.android.tutor.common.yyproto.PacketHeader;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议处理类
 */
public class ProtocolClient implements WhiteboardChannel.IProtocolDataListener,WhiteboardProtocol,FrameListener {
    private static final String TAG =  "TCN:TPro:ProtocolClient";

    /** 状态位 */
    private byte mState = 0;
    /** 每次创建会话(拉取会话)的重试次数 */
    private int mAcquireSessionRetryTimes = 0;
    /**
     * Shared limit for two counts: the third failed session acquisition in a row fires a session
     * event, and a command's third send fires WbRetryCounts.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * 已登陆
     */
    private static final byte STATE_LOGGEDIN = 0x2;
    /** 是否创建会话状态 */
    private static final byte STATE_SESSION_CREATED = 0x04;
    /**
     * Static, so all instances share one sequence; detectNet post-increments it, so the first
     * probe carries 0.
     */
    private static int detectSeq = 0;

    private final WhiteboardChannel mWhiteboardChannel;
    private final ProtocolConfig mProtoConfig;
    /**
     * Holds commands sent through sendAsync until a reply is matched to them, and judges whether a
     * pushed command is still current; it is given this object, which provides onOutdated.
     */
    private final GoFrameSyncQueue mCommandWaitingResp;

    /** 把收到的数据转换成相对应的协议消息类 */
    private CodecManager mCodecManager;

    /** 当前会话 */
    private WhiteboardSession mSession;

    /** 回调接口 */
    private ProtocolListener mListener;

    /** 白板配置 */
    private YyWhiteboardConfig mWbConfig;

    /** 时间校验 */
    private CountdownTimer mSyncTimer;
    /** 测网异常 */
    private CountdownTimer mDetectTimer;
    /** 最新一次收到包的时间 */
    private long mLastReceivedTime = System.currentTimeMillis();
    /** 心跳 */
    private CountdownTimer mAliveHeartbeat;

    /**
     * Registers this object as the channel's data listener, so onProtocolData can run once the
     * channel delivers bytes; decoding uses mCodecManager without a null check, so setCodecManager
     * has to be called before then.
     */
    public ProtocolClient(WhiteboardChannel channel, YyWhiteboardConfig yyWhiteboardConfig,
                          ProtocolConfig protoConfig) {
        mWbConfig = yyWhiteboardConfig;
        mWhiteboardChannel = channel;
        mProtoConfig = protoConfig;

        mWhiteboardChannel.setProtocolDataListener(this);
        mCommandWaitingResp = new GoFrameSyncQueue(this);
        Logger.d(TAG,String.format("==Cotor %s",this));
    }

    /**
     * init and unInit only start and stop the reply queue; login, sessions and timers are driven
     * separately.
     */
    @Override
    public void init() {
        mCommandWaitingResp.start();
    }

    @Override
    public void unInit() {
        mCommandWaitingResp.stop();
    }

    public Session2 getSession() {
        return mSession;
    }

    public void setCodecManager(CodecManager codecManager) {
        this.mCodecManager = codecManager;
    }

    private String appName() {
        return mWbConfig.getAppName();
    }

    //=================================================================================
    private boolean isLoggedIn() {
        // Tests bit 0x2 of mState; the login and session bits are set and cleared separately, so
        // each must be checked on its own.
        return (mState & STATE_LOGGEDIN) != 0;
    }

    private boolean isSessionCreated() {
        return (mState & STATE_SESSION_CREATED) != 0;
    }

    //=================================================================================
    public void sendHeartBeat() {
        // Returns without sending while no session is held.
        if (mSession == null) {
            Logger.w(TAG,"sendHeartBeat, mSession is null.");
            return;
        }

        String sessionId = mSession.getId();
        int strokeCount = 0;
        String frameId = null;
        Frame frame = mSession.getCurrentFrame();
        // A missing current frame still sends the heartbeat, with a null frame id and a stroke
        // count of 0.
        if (frame == null) {
            Logger.w(TAG,"sendHeartBeat, currentFrame is null.");
        } else {
            strokeCount = frame.getStrokeCount();
            frameId = frame.getId();
        }

        HeartBeat heartBeat = new HeartBeat(
                subChannelId(),
                sessionId,
                frameId,
                appName(),
                strokeCount,
                mProtoConfig.getRole().byteCode(),
                mProtoConfig.getTopicJson()
        );
        // Goes straight to the channel, so heartbeats skip sendCommand: no pause or view-only
        // filter, no reply queue and no send count.
        mWhiteboardChannel.sendProtocolData(heartBeat.marshall());
    }

    /**
     * Handles the login reply routed from onResp. On success the order is: set the logged-in bit,
     * tell the listener, start the three timers, take or reject the session id, request the user
     * list, then pass the flag bits on.
     */
    private void onLoginResponse(final LoginResp loginResp) {
        Logger.d(TAG,"onLoginResponse, Begin, flag_bit:" + loginResp.flag_bit);
        short respCode = loginResp.getRespCode();
        // kRespNoRoom fires WbMaxPartners. Only kRespOK and kRespExist count as success; any other
        // code does nothing beyond the log lines.
        if (respCode == ResponseCode.kRespNoRoom) {
            //人数上限，登陆失败
            onEvent("Login failure,partners is max",CnEvent.WbMaxPartners,respCode);
        } else if (respCode == ResponseCode.kRespOK || respCode == ResponseCode.kRespExist) {
            mState |= STATE_LOGGEDIN;

            if (mListener != null)
                mListener.onLoggedIn();
            //登陆成功后，启动时间同步
            startTimeSync();
            startTimeDetect();
            // The heartbeat interval from the server reply is handed to the heartbeat timer.
            startAliveHeartbeat(loginResp.getHeartbeat_interval());
            String sessionId = loginResp.getSessionId();
            // An empty session id clears the session-created bit through onSessionEvent and fires
            // WbSessionNull.
            if (!TextUtils.isEmpty(sessionId)) {
                //直接拿到sessionid，
                onSessionCreated(sessionId);
            } else {
                onSessionEvent("Session id is null",CnEvent.WbSessionNull,0);
            }
            //登陆后获取用户列表
            getUserAsync();
            //白板状态
            onFlagBit(loginResp.flag_bit);
        }
        Logger.d(TAG,"onLoginResponse, End");
    }
    private void onExtendInfoResponse(final ExtendInfoRespPacket packet) {
        Logger.d(TAG,"onExtendInfoResponse :" + packet.toString());
        if(mListener != null)
            mListener.onExtendInfo(packet);
    }

    @Override
    public void createSession() {
        // View-only clients neither create nor restore a session here.
        if (mProtoConfig.isViewOnly())
        {
            Logger.w(TAG,"createSession,is view only");
            return;
        }

        // Order of choice: a held session is restored by its own id, else a previous session id
        // from the config is restored, else a new session is requested. With a session held,
        // sendCommand suppresses the RestoreSessionCommand and reports it as sent.
        if (mSession != null) {
            restoreSessionAsync(mSession.getId());
        } else {
            String sessionId = mProtoConfig.getPrevSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                createSessionAsync();
            } else {
                restoreSessionAsync(sessionId);
            }
        }
    }

    @Override
    public void getUserAsync() {
        sendAsync(new GetUserListReq());
    }

    @Override
    public void sendMessage(ChatMessage message) {
        sendAsync(new SendMessageReq(message.getToUids(), message.getMessage()));
    }

    @Override
    public void sendUserStatus(String status) {
        sendAsync(new UserStatusCommand(status));
    }

    @Override
    public void sendAction(WAction action) {
        sendAsync(new ActionReq(action));
    }

    /**
     * Wraps the raw command number and text in a CommandReqPacket sent under kPacketCommandReq;
     * like every sendAsync it is queued to wait for a reply.
     */
    public void sendCommand(int cmd, String content) {
        CommandReqPacket packet = new CommandReqPacket(cmd, content);
        sendAsync(new FlowOutCommand(WhiteboardUri.kPacketCommandReq, packet));
    }

    /**
     * Ends the session only when the notice names the session held now, so a notice for a session
     * that has since been replaced is ignored.
     */
    private void onEndSessionNotice(final EndSessionNoticePacket packet) {
        Logger.d(TAG, "onEndSessionNotice");
        if (mSession == null) {
            Logger.w(TAG,"onEndSessionNotice, Already session is null.");
            return;
        }

        if (mSession.idEqualsTo(packet.getSessionId())) {
            onSessionEnd(packet.reason);
        } else {
            Logger.w(TAG,"onEndSessionNotice, but session id in packet is not equal to mine. our session id: " + mSession.getId());
        }
    }

    /**
     * Reached both from a server logout reply and locally from logout(); the logged-in check turns
     * the second call into a no-op, so the timers stop and onLoggedOut fires once.
     */
    private void onLogout(final LogoutResp resp) {
        Logger.d(TAG,resp.toString());
        if (!isLoggedIn()) {
            Logger.w(TAG,"onLogout, Already logout.");
            return;
        }
        mState &= ~STATE_LOGGEDIN;
        stopTimeSync();
        stopTimeDetect();
        stopAliveHeartbeat();
        if (mListener != null)
            mListener.onLoggedOut();
    }

    /** 协议数据回调 */
    @Override
    public void onProtocolData(byte[] data) {
        // Every packet, including one that fails to decode, counts as traffic for the
        // network-detect timer.
        mLastReceivedTime = System.currentTimeMillis();

        // Read once, so a single packet is delivered to one listener even if setProtocolListener
        // runs meanwhile.
        ProtocolListener listener = mListener;
        // The header gives the uri that selects the decoder.
        PacketHeader header = new PacketHeader(data);
        int protoUri = header.getUri();

        DecodeResult result = mCodecManager.decode(data, protoUri);
        if (result==null)
        { Logger.e(TAG,"onProtocolData, decode failure, Uri:" + WhiteboardUri.getUriName(protoUri)); }
        else if (result.command != null) {
            // Internal handling runs before the validity check, so an outdated pushed command
            // still updates state here; only the listener's onCommand is skipped.
            onNotify(result.command);

            Command2 command = result.command;
            //过期的命令不再回调
            if (!mCommandWaitingResp.isCommandValid(command)) {
                Logger.w(TAG,"onProtocolData,The command is outdated:" + command.toString());
                return;
            } else if (listener != null)
            { listener.onCommand(command); }
        } else if (result.result != null) {
            CommandResult responseResult = result.result;
            // The match is used only for the round-trip log; onResp and onCommandResult run
            // whether a match is found or not.
            Command2 cmdResp = mCommandWaitingResp.matchCommand(responseResult);
            if (cmdResp != null) {
                if (!(cmdResp instanceof DrawCommand)) {
                    Logger.d(TAG,"onProtocolData, This Resp command:" + cmdResp.toString() + ",Round-trip-time=" + cmdResp.millisDiff());
                }
            } else {
                Logger.w(TAG,"onProtocolData, Not match command:" + responseResult.toString());
            }

            onResp(responseResult);

            if (listener != null) {
                listener.onCommandResult(responseResult);
            }
        }
    }

    /**
     * Acts on server pushes. FlowInCommand packets are routed by uri and ActionReq carries a
     * whiteboard action; any other command type or uri is left to the listener alone.
     */
    private void onNotify(final Command2 command) {
        if (command instanceof FlowInCommand) {
            FlowInCommand cmd = (FlowInCommand) command;
            switch (cmd.uri) {
                case WhiteboardUri.kPacketWhiteboardInfo:
                    // A whiteboard info push adopts its session id only after login; before that
                    // it is logged and dropped.
                    if (isLoggedIn()) {
                        onWhiteboardInfo((WhiteboardInfoPacket)cmd.packet);
                    } else {
                        Logger.e(TAG,String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(cmd.uri)));
                    }
                    break;
                case WhiteboardUri.kPacketEndSessionNotice:
                    onEndSessionNotice((EndSessionNoticePacket)cmd.packet);
                    break;
                case WhiteboardUri.kPacketUserInOutBroadcast: {
                    UserInOutBroadcastPacket packet = (UserInOutBroadcastPacket) cmd.packet;
                    // Reports the user who entered or left first, then the full uid list carried
                    // in the same packet.
                    onUserEnter(packet.action(), packet.getUid());
                    onUserList(packet.getUids());
                    break;
                }
                case WhiteboardUri.kPacketUserStatusBroadcast: {
                    UserStatusBroadcastPacket packet = (UserStatusBroadcastPacket) cmd.packet;
                    onUserStatus(packet.getUid(), packet.getTerminal(), packet.getStatus());
                    break;
                }
                case WhiteboardUri.kPacketUserMessageMulticast: {
                    UserMulticastPacket packet = (UserMulticastPacket) cmd.packet;
                    ChatMessage msg = new ChatMessage(packet.fromUid, packet.terminal, packet.message);
                    onUserMessage(msg);
                    break;
                }
                case WhiteboardUri.kPacketClassDurationBroadcast: {
                    BroadcastClassInfoPacket packet = (BroadcastClassInfoPacket) cmd.packet;
                    ClassInfo classInfo = new ClassInfo();
                    classInfo.flagBit = packet.flag_bit;
                    classInfo.early = packet.early;
                    classInfo.duration = packet.duration;
                    classInfo.leftDuration = packet.left_duration;
                    classInfo.timestamp = packet.timestamp;
                    classInfo.reserve = packet.reserve;
                    // Marked valid because every field was just filled from the broadcast.
                    classInfo.valid = true;
                    // onClassInfo also forwards the broadcast's flag bits through onFlagBit.
                    onClassInfo(classInfo);
                    break;
                }
            }
        } else if (command instanceof ActionReq) {
            onAction(((ActionReq) command).action);
        }
    }

    /**
     * resp is cast to ResponseResult without a check, so every CommandResult the codec produces
     * must be one.
     */
    private void onResp(final CommandResult resp) {
        ResponseResult result = ((ResponseResult)resp);
        WPacket response = result.getResponse();
        // kRespSessionNotFound stops all handling by uri, including login and logout replies, and
        // fires WbSessionNotFound instead.
        if (response!=null && response.getRespCode() == ResponseCode.kRespSessionNotFound)
        {
            Logger.e(TAG,String.format("Because RespSessionNotFound, Uri:%s",WhiteboardUri.getUriName(result.getUri())));
            onEvent("Session not found",CnEvent.WbSessionNotFound,response.getRespCode());
            return;
        }

        // For the four begin/stop class uris the whole result is cast to ActionResp, so that must
        // be the type decoded for them.
        switch (result.getUri()) {
            case WhiteboardUri.kPacketLoginResp:
                onLoginResponse((LoginResp) (result.getResponse()));
                break;
            case WhiteboardUri.kPacketLogoutResp:
                onLogout((LogoutResp) (result.getResponse()));
                break;
            case WhiteboardUri.kPacketSyncTimeResp:
                onSyncTimeResp((SyncTimeRespPacket) (result.getResponse()));
                break;
            case WhiteboardUri.kPacketRestoreSessionResp:
                // Restore and create replies are ignored unless logged in, so a reply that arrives
                // after logout cannot set up a session.
                if (isLoggedIn()) {
                    onRestoreSessionResp((RestoreSessionRespPacket) result.getResponse());
                } else {
                    Logger.e(TAG,String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(result.getUri())));
                }
                break;
            case WhiteboardUri.kPacketCreateSessionResp:
                if (isLoggedIn()) {
                    onCreateSessionResp((CreateSessionRespPacket) (result.getResponse()));
                } else {
                    Logger.e(TAG,String.format("Because not LoggedIn, Uri:%s", WhiteboardUri.getUriName(result.getUri())));
                }
                break;
            case WhiteboardUri.kPacketUserListResp:
                onUserList(((UserListRespPacket) result.getResponse()).uids);
                break;
            case WhiteboardUri.kPacketBeginClassResp:
            case WhiteboardUri.kPacketBeginClassAckResp:
            case WhiteboardUri.kPacketStopClassResp:
            case WhiteboardUri.kPacketStopClassAckResp:
                onAction(((ActionResp) result).action);
                break;
            case WhiteboardUri.kPacketExtendInfoResp:
                onExtendInfoResponse((ExtendInfoRespPacket) (result.getResponse()));
                break;
            default:
                break;
        }
    }

    /**
     * Common handler for create and restore replies. It returns true only for kRespOK or
     * kRespExist, and the caller then forwards the reply's flag bits.
     */
    private boolean onAcquireSessionResp(final short respCode, final String sessionId) {
        Logger.d(TAG,("onAcquireSessionResp, respCode: " + ResponseCode.getName(respCode) + ", session id: " + (TextUtils.isEmpty(sessionId) ? "<EMPTY>" : sessionId)));
        boolean acquireSessionSuccess = false;
        switch (respCode) {
            case ResponseCode.kRespOK:
            case ResponseCode.kRespExist:
                acquireSessionSuccess = true;
                mAcquireSessionRetryTimes = 0;
                onSessionCreated(sessionId);
                break;
            case ResponseCode.kRespPermissionDenied:
                // The retry counter is shared by create and restore and is reset when a session is
                // acquired, so the third failure in a row fires the event. Only
                // kRespPermissionDenied sends a new login; other failure codes just count.
                ++mAcquireSessionRetryTimes;
                // Example: the first denial makes the count 1 and logs in again, and the second
                // makes it 2 and logs in again. The third makes it 3 and fires
                // WbSessionPermissionDenied without another login. Until a success resets the
                // count, every further denial fires again.
                if (mAcquireSessionRetryTimes >= MAX_RETRY_TIMES) {
                    Logger.e(TAG,("onAcquireSessionResp failed too many times. reason: kRespPermissionDenied, fire onSessionEvent"));
                    onSessionEvent("SessionPermissionDenied",CnEvent.WbSessionPermissionDenied,0);
                    break;
                }

                _login();
                break;
            default:
                // No request is resent here. Because the count is reset only on success, every
                // failure from the third on fires WbAcquireSessionFailed (4 >= 3, 5 >= 3, and so
                // on).
                ++mAcquireSessionRetryTimes;
                if (mAcquireSessionRetryTimes >= MAX_RETRY_TIMES) {
                    Logger.e(TAG,("onAcquireSessionResp failed too many times, fire onSessionEvent"));
                    onSessionEvent("AcquireSessionFailed",CnEvent.WbAcquireSessionFailed,respCode);
                    break;
                }
                break;
        }
        return acquireSessionSuccess;
    }

    /**
     * Clears the session-created bit before notifying, but leaves mSession in place.
     */
    private void onSessionEvent(String msg, int event, int respCode) {
        mState &= ~STATE_SESSION_CREATED;
        onEvent(msg, event, respCode);
    }

    /**
     * Events are dropped when no listener is set.
     */
    private void onEvent(String msg, int event, int respCode) {
        if (mListener != null) {
            mListener.onEvent(new CnEvent(msg, event, respCode));
        }
    }

    private void onRestoreSessionResp(final RestoreSessionRespPacket resp) {
        Logger.d(TAG,("onRestoreSessionResp,flag_bit:" + resp.getFlag_bit()));
        boolean success = onAcquireSessionResp(resp.getRespCode(), resp.getSessionId());
        // Flag bits reach the listener only when the session was acquired; onCreateSessionResp
        // follows the same rule.
        if(success)
            onFlagBit(resp.getFlag_bit());
    }

    /**
     * The packet's flag_bit is only logged; its session id goes down the same path as a reply's.
     */
    private void onWhiteboardInfo(WhiteboardInfoPacket resp) {
        Logger.d(TAG,("onWhiteboardInfo: flag_bit:" + resp.flag_bit));
        //白板上课信息

        onSessionCreated(resp.getSessionId());
    }

    private void onCreateSessionResp(final CreateSessionRespPacket resp) {
        Logger.d(TAG,("onCreateSessionResp: flag_bit:" + resp.getFlag_bit()));
        boolean success = onAcquireSessionResp(resp.getRespCode(), resp.getSessionId());
        if(success)
            onFlagBit(resp.getFlag_bit());
    }

    /** 当前一笔的命令(frame id)不存在 */
    @Override
    public void onFrameNotExist(String frameId) {
        Logger.d(TAG,("send getFrameCommand :frameId = " + frameId));
        sendAsync(new GetFrameInfoCommand(frameId));
    }

    /**
     * A no-op when no session is held, so repeated end notices, or a logout after the session has
     * ended, cannot fire onSessionEnded a second time.
     */
    private void onSessionEnd(int reason) {
        if (mSession == null)
            return;

        Logger.d(TAG,("onSessionEnd, Begin ,reason: " + reason));
        mSession.removeEventListener(this);
        mSession = null;
        mState &= ~STATE_SESSION_CREATED;
        if (mListener != null) {
            mListener.onSessionEnded(reason);
        }
        Logger.d(TAG,("onSessionEnd, End"));
    }

    /**
     * Adopts a session id unless it equals the held one or is older than it; a newer id replaces
     * the held session.
     */
    private void onSessionCreated(String sessionId) {
        Logger.d(TAG,("onSessionCreated, Begin ,sessionId: " + sessionId));

        // The creation time is derived from the id itself, and it decides which of two sessions is
        // newer.
        long createdTime = WhiteboardSession.getCreatedTime(sessionId);
        if (mSession != null) {
            // The same id arriving again fires WbSessionExisted and keeps the existing session
            // object and its listener.
            if (mSession.idEqualsTo(sessionId)) {
                Logger.w(TAG,("onSessionCreated, session existed\uff0c id = " + sessionId));
                onEvent("",CnEvent.WbSessionExisted,0);
                return;
            }
            // Equal creation times with different ids count as newer, so the incoming id replaces
            // the held one.
            if (mSession.getCreatedTime() > createdTime) {
                //已存在的会话比当前的新
                Logger.w(TAG,("onSessionCreated, session is outdated\uff0c id = " + sessionId));
                return;
            }
            mSession.removeEventListener(this);
            mSession = null;
        }

        // 计算时间差
        long timeDelta = createdTime - mWbConfig.getCurrentServerTime();
        // Example: a created time 2,000 ms ahead of the current server time gives timeDelta 2000
        // and stores 3000.
        if (Math.abs(timeDelta) < 300000L) // 如果相差超过5分钟，就忽略了，只能按照原来的配置了
        { mWbConfig.setMsecDeltaTime(timeDelta + /*补差*/1000L); }

        // Each adopted session starts with a zero byte flag. This object is registered for its
        // frame events, and the created bit is set, before the listener hears of it.
        mSession = new WhiteboardSession(sessionId,createdTime,(byte)0);
        mSession.addEventListener(this);
        mState |= STATE_SESSION_CREATED;
        if (mListener != null) {
            mListener.onSessionCreated(mSession);
        }
        Logger.d(TAG,("onSessionCreated, End"));
        // WbGetAPIData fires only after the listener has been given the new session.
        onEvent("",CnEvent.WbGetAPIData,0);
    }

    @Override
    public void onFrameAppended(Frame frame, byte op) {
        // Only op 0 produces an AddFrameCommand tagged with the local user id; any other op
        // returns without sending.
        if (op != 0) {
            return;
        }
        sendAsync(new AddFrameCommand(frame, mWbConfig.getUserId()));
    }

    @Override
    public void onAddFrameResult(Frame f, boolean success) {/*不做处理*/}

    public void onFrameDeleted(String frameId, byte op) {/*不做处理*/}

    @Override
    public void onSwitchTo(String frameId, byte server_op) {
        // Only server_op 0 leads to a switch; an empty frame id is refused after that check.
        if (server_op != 0) {
            return;
        }

        if (TextUtils.isEmpty(frameId)) {
            Logger.w(TAG,("onSwitchTo to an empty frame id."));
            return;
        }

        Logger.i(TAG,("onSwitchTo, frame id: " + frameId));
        // The go-frame command carries the current server time.
        sendAsync(new GoFrameCommand(frameId, mWbConfig.getCurrentServerTime()));
    }

    @Override
    public void onMoveCursor(String frameId, List<CursorTraceData> traces, long triggerTime) {/*不做处理*/}

    //=================================================================================
    @Override
    public void login() {
        // The public entry fires WbLogining first; the retry path in onAcquireSessionResp calls
        // _login directly and fires no such event.
        Logger.d(TAG,("login"));
        onEvent("Logging whiteboard...",CnEvent.WbLogining,0);
        _login();
    }

    private void _login() {
        LoginReq2 loginReq = new LoginReq2(
                appName(),
                mProtoConfig.getRole().byteCode(),
                mProtoConfig.getTopicJson()
        );
        // Login goes through sendAsync, so it waits in the reply queue, and a timeout surfaces in
        // onOutdated as WbLoginTimeout.
        sendAsync(loginReq);
    }

    @Override
    public void logout() {
        if (isLoggedIn()) {
            Logger.d(TAG,("logout"));
            //构造登出应答包
            LogoutResp logoutResp = new LogoutResp();
            logoutResp.setRespCode((short) ResponseCode.kRespOK);
            logoutResp.setSessionId((mSession != null) ? mSession.getId() : "session already destroyed");

            // The session is ended before the logout request goes out, so listeners see
            // onSessionEnded before onLoggedOut.
            onSessionEnd(WbReason.Logout.code());
            // Sent synchronously, so no reply is queued; a later server logout reply reaches
            // onLogout after the bit is cleared and only logs.
            sendSync(new LogoutReq2());

            onLogout(logoutResp);
        }
    }

    private int subChannelId()
    {
        // Falls back to 0 when the channel has no ChannelInfo; otherwise the id is narrowed to
        // int.
        ChannelInfo ci = mWhiteboardChannel.getChannelInfo();
        return ci==null ? 0 : (int)ci.getSubChannelId();
    }

    private void createSessionAsync() {
        // Clears the created bit and fires WbSessionCreating before the request; the
        // FrameIdCommand carries the server time, topic and estimated class times.
        onSessionEvent("Creating session...",CnEvent.WbSessionCreating,0);
        sendAsync(new FrameIdCommand(mWbConfig.getCurrentServerTime(), mProtoConfig.getTopicJson(),mProtoConfig.getEstimatedBeginTime(),mProtoConfig.getEstimatedEndTime()));
    }

    private void restoreSessionAsync(String sessionId) {
        // Uses onEvent rather than onSessionEvent, so unlike createSessionAsync the created bit is
        // not cleared; both use the WbSessionCreating event code.
        onEvent("Restore session...",CnEvent.WbSessionCreating,0);
        if (mSession != null) {
            // sendCommand sends no restore while a session is held, so the held one stays in use
            mState |= STATE_SESSION_CREATED;
        }
        sendAsync(new RestoreSessionCommand(sessionId, mWbConfig.getCurrentServerTime(),mProtoConfig.getEstimatedBeginTime(),mProtoConfig.getEstimatedEndTime()));
    }

    /**
     * 1.如果纯围观模式,登入后,不发送命令
     * 2.如果暂停模式,不发送命令
     */
    @Override
    public boolean sendAsync(Command2 command) {
        return sendCommand(command, true);
    }

    @Override
    public boolean sendSync(Command2 command) {
        return sendCommand(command, false);
    }

    /**
     * sendCommand reports a refused command as sent. Example: while paused, a command whose
     * pauseSend is false is refused unless its permanentSend is true.
     */
    private boolean shouldSend(Command2 cmd) {
        // 如果本命令允许发送，就直接发送
        if (cmd.permanentSend()) {
            return true;
        }

        // 暂停的时候，只允许发送可在暂停时发送的命令
        if (mProtoConfig.isPaused() && !cmd.pauseSend()) {
            return false;
        }
        // 纯围观不允许发送命令，除非测试允许
        return !mProtoConfig.isViewOnly() || TestingHelper.isAllowViewOnlyUserOp();

    }

    /**
     * Returns false for a null command, a missing session the command needs, a failed encode, or a
     * channel failure or exception. Returns true without sending when shouldSend refuses, or when
     * a create or restore is sent while a session is held.
     */
    private boolean sendCommand(final Command2 command, boolean needResp) {
        boolean sent = false;
        if (command == null) { Logger.e(TAG,"command is null "); }
        else if (!shouldSend(command)) {
            Logger.e(TAG,"Should not send this command: " + command);
            sent = true;
        } else if (mSession == null && command.needSession()) { Logger.e(TAG,"send command failed, session is null,command: " + command); }
        else if (mSession != null && (command instanceof FrameIdCommand || command instanceof RestoreSessionCommand)) {
            Logger.w(TAG,"session is existed, not send this command: " + command);
            sent = true;
        } else {
            ProtoPacket pack = mCodecManager.encode(command);
            if (pack == null) { Logger.e(TAG,"send command failed, command: " + command); }
            else {
                // The count is raised before queueing. From the third send on, WbRetryCounts fires,
                // but the packet is still sent.
                command.IncrSendCounts();

                if (needResp) {
                    //命令需要响应，添加到等待队列
                    mCommandWaitingResp.addWaiting(command);
                }

                // Example: the first send makes the count 1 and the second makes it 2, with no
                // event; the third and every later send of the same command fire WbRetryCounts.
                int counts = command.getSendCounts();
                if (counts >= MAX_RETRY_TIMES) {
                    //发送次数超过最大值
                    onEvent("Send packet count too much, Uri: " + pack.getUri() + ",Counts: " + counts,CnEvent.WbRetryCounts,0);
                }
                try {
                    Logger.i(TAG,"send command " + pack.toString());
                    // The channel's return value becomes the result; an exception is logged and
                    // leaves it false.
                    sent = mWhiteboardChannel.sendProtocolData(pack.marshall());
                } catch (Throwable e) {
                    Logger.e(TAG,"send command failed, pack=" + pack.toString() + ",Exception:", e);
                }
            }
        }
        return sent;
    }

    //==========================协议数据监听回调================================================
    @Override
    public void setProtocolListener( ProtocolListener listener) {
        // May be null; callbacks are skipped while no listener is set.
        this.mListener = listener;
    }

    //=================================================================================
    private void startAliveHeartbeat(final long interval) {
        // The timer and its timeout listener are made once and reused; each successful login
        // restarts the timer with that reply's interval.
        if (mAliveHeartbeat == null) {
            mAliveHeartbeat = new CountdownTimer();
            mAliveHeartbeat.setTimeoutListener(new CountdownTimer.TimeoutListener(){
                @Override
                public void onTimeout()
                {
                    sendHeartBeat();
                }});
        }
        mAliveHeartbeat.start(2000L, interval);
    }

    private void stopAliveHeartbeat() {
        if (mAliveHeartbeat != null) {
            mAliveHeartbeat.stop();
        }
    }

    // 同步时间
    private void sendSyncTime() {
        // Skipped while no session is held, since the request carries the session id.
        if (!isSessionCreated()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: now = 1,234,567 ms gives secClient 1234 and usecClient 567000.
        int secClient = (int)(now/1000L);
        int usecClient = (int)(now % 1000L * 1000L);
        SyncTimeReqPacket request = new SyncTimeReqPacket(mSession.getId(), subChannelId(), secClient, usecClient);
        sendAsync(new FlowOutCommand(WhiteboardUri.kPacketSyncTimeReq,request));
    }

    private void startTimeDetect()
    {
        // Built once and restarted on each successful login.
        if (mDetectTimer==null)
        {
            mDetectTimer = new CountdownTimer();
            mDetectTimer.setTimeoutListener(new CountdownTimer.TimeoutListener(){
                @Override
                public void onTimeout()
                {
                    long current = System.currentTimeMillis();
                    // Example: last packet at 0 and now at 125000 gives 125000 > 120000, so a
                    // DetectNetReq goes out; a gap of 90000 sends nothing.
                    if (Math.abs(mLastReceivedTime - current) > 120000L)
                    {
                        detectNet();
                    }
                }});
        }
        mDetectTimer.start(60000L,30000L);
    }

    private void stopTimeDetect()
    {
        if (mDetectTimer!=null) mDetectTimer.stop();
    }

    private void startTimeSync() {
        if (mSyncTimer == null) {
            mSyncTimer = new CountdownTimer();
            mSyncTimer.setTimeoutListener(new CountdownTimer.TimeoutListener() {
                @Override
                public void onTimeout()
                {
                    sendSyncTime();
                }
            });
        }
        // Ticks that fall before a session is created send nothing, because sendSyncTime checks
        // the created bit.
        mSyncTimer.start(100L,600000L);
    }

    private void stopTimeSync() {
        if (mSyncTimer != null) {
            mSyncTimer.stop();
        }
    }

    /**
     * 根据往返时间估算服务器时间，更新与服务器的时间差
     */
    void onSyncTimeResp(SyncTimeRespPacket resp) {
        Timestamp clientTimestamp = resp.getClient_timestamp();
        Timestamp serverTimestamp = resp.getServer_timestamp();

        if (clientTimestamp == null || serverTimestamp == null) {
            Logger.e(TAG,("onSyncTimeResp client or server timestamp is null!"));
            return;
        }
        long currentTime = System.currentTimeMillis();
        // The client timestamp is the one this client put in the request; microseconds are
        // truncated to whole milliseconds.
        long clientTime = clientTimestamp.getSec() * 1000L + clientTimestamp.getUsec() / 1000L;
        long serverTime = serverTimestamp.getSec() * 1000L + serverTimestamp.getUsec() / 1000L;
        // Example: request stamped 10,000 ms, reply received at 10,200 and server stamp 50,100.
        // This gives subTime 200, halfSubTime 100, serverRealTime 50,000 and a stored delta of
        // 40,000, which is the server clock's lead over the client clock.
        long subTime = currentTime - clientTime;
        long halfSubTime = subTime / 2L; //取抖动中间值
        long serverRealTime = serverTime - halfSubTime;
        Logger.i(TAG,(String.format("onSyncTimeResp, currentTime: %d, clientTime: %d, serverTime: %d, subTime: %d, halfSubTime: %d, serverRealTime: %d", currentTime, clientTime, serverTime, subTime, halfSubTime, serverRealTime)));

        mWbConfig.setMsecDeltaTime(serverRealTime - clientTime);
    }

    //=================================================================================
    private void onClassInfo(ClassInfo classInfo) {
        // Class info and then its flag bits reach the listener, in that order.
        if (mListener != null) {
            mListener.onClassInfo(classInfo);
            mListener.onFlagBit(classInfo.flagBit);
        }
    }

    private void onAction(WAction action) {
        if (mListener != null) {
            mListener.onAction(action);
        }
    }

    private void onFlagBit(int flagBit) {
        if (mListener != null) {
            mListener.onFlagBit(flagBit);
        }
    }

    private void onUserList(ArrayList<UserData> users) {
        if (mListener != null)
            mListener.onUserList(users);
    }

    private void onUserStatus(long uid, short terminal, String status)
    {
        if (mListener!=null)
        { mListener.onUserStatus(uid,terminal,status); }
    }

    private void onUserEnter(int action, long uid)
    {
        if (mListener!=null)
        { mListener.onUserEnter(action,uid); }
    }

    private void onUserMessage(ChatMessage msg)
    {
        if (mListener!=null)
        { mListener.onUserMessage(msg); }
    }

    @Override
    public void onOutdated(Command2 command)
    {
        Logger.w(TAG, "command outdated :" + command.toString());
        ProtocolListener listener = mListener;
        if (listener!=null)
        {
            // A DetectNetReq that timed out reports the network as unreachable.
            if (command instanceof DetectNetReq)
            { listener.onNetworkDetected(false); }

            if (command instanceof LoginReq2)
            { listener.onEvent(new CnEvent("Login whiteboard timeout",CnEvent.WbLoginTimeout,0)); }

            if (command instanceof FrameIdCommand)
            {
                // For a create or restore command, a session already held makes the method return
                // before any event and before onCommandOutdated.
                if (mSession != null) return;
                listener.onEvent(new CnEvent("Create session timeout",CnEvent.WbCreateSessionTimeout,0));
            }

            if (command instanceof RestoreSessionCommand)
            {
                if (mSession != null) return;
                listener.onEvent(new CnEvent("Restore session timeout",CnEvent.WbRestoreSessionTimeout,0));
            }
            listener.onCommandOutdated(command);
        }
    }

    //=================================================================================
    private void detectNet() {
        // Each probe carries the next shared sequence number and is queued for a reply; if it
        // times out, onOutdated reports onNetworkDetected(false).
        sendAsync(new DetectNetReq(detectSeq++));
    }
}
