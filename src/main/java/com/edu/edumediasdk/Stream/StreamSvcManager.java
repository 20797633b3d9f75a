/*
 * Keeps one client session with stream service SVC_TYPE over EduProto and mirrors its state into
 * the shared MediaInfo singleton. joinGroup sends a login and arms a 10-second join timeout.
 * StreamEventListener routes the login reply by its cmd field; that reply marks the join
 * successful, posts a JoinGroupStatusCommand and starts a repeating heartbeat timer. Each
 * heartbeat reply's stream list is diffed against the stored one to post user in/out changes, and
 * a heartbeat timeout triggers a fresh login. Publish results from EventBus become live-status
 * notices or throttled token requests; init must precede other calls, and deInit undoes it.
 */
package com.edu.edumediasdk.Stream;

import com.edu.edumediasdk.Command.JoinGroupStatusCommand;
import com.edu.edumediasdk.Command.PublishStatusCommand;
import com.edu.edumediasdk.Command.SimpleCommand;
import com.edu.edumediasdk.Command.SwitchSDKCommand;
import com.edu.edumediasdk.Command.UpdateTokenCommand;
import com.edu.edumediasdk.Constants;
import com.edu.edumediasdk.Enum.JoinGroupStateEnum;
import com.edu.edumediasdk.Enum.MediaPublishStatusEnum;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.MessageTypeEnum;
import com.edu.edumediasdk.Enum.PublishStatusEnum;
import com.edu.edumediasdk.Enum.StreamTypeEnum;
import com.edu.edumediasdk.Enum.SwitchMediaEnum;
import com.edu.edumediasdk.Enum.UserOutAndInEnum;
import com.edu.edumediasdk.ExtendInfo;
import com.edu.edumediasdk.Media.MediaPublishStatusInfo;
import com.edu.edumediasdk.Media.UserOutInInfo;
import com.edu.edumediasdk.MediaInfo;
import com.yy.android.tutor.common.utils.EventBus;
import com.edu.edumediasdk.SwitchData;
import com.edu.edumediasdk.Utils.Log;
import com.edu.eduprotosdk.EduProto;
import com.edu.eduprotosdk.IEventListener;
import com.yyproto.outlet.SvcEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Singleton that owns service SVC_TYPE. It sends login, heartbeat, logout, token and live-status
 * requests, and turns server responses into EventBus commands. Call init() before any other method
 * and deInit() when finished.
 */
public class StreamSvcManager {
    public static final String TAG = "Edu:StreamSvcManager";
    /**
     * Sent in the from field of every request built in this class.
     */
    public static final int FROM_ANDROID = 0x9C4;
    /**
     * Used to open, close and send on the service, and returned by
     * StreamEventListener.getServiceType.
     */
    private static final int SVC_TYPE = 10607;
    /**
     * Minimum gap in milliseconds between two token requests triggered by auth failures.
     */
    private static final int TOKEN_MIN_REFRESH_TIME = 3000; // 延时
    /**
     * Written into the login request JSON, and also into the token request JSON; AGORA_LIVE_APP_ID
     * goes only into the login JSON.
     */
    private static final int YY_LIVE_APP_ID = 0;
    private static final String AGORA_LIVE_APP_ID = "YOUR_AGORA_APP_ID";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance;
     * deInit sets it back to null.
     */
    private static volatile StreamSvcManager sInstance = null;
    private EduProto eduProto;
    /**
     * Shared singleton holding join state, sid, user, stream list and publish info; this class
     * reads and writes it from the EventBus subscriber, the listener callbacks and the Timer
     * threads.
     */
    private MediaInfo mediaInfo = MediaInfo.getInstance();
    private Subscription subscription;
    /**
     * Time in ms of the last token request made by the auth-failure branch; 0 until the first one.
     */
    private long lastTokenRequestTime;
    /**
     * Counts heartbeats sent since init or deInit; it only thins out heartbeat logging.
     */
    private int heartbeatCount = 0;
    /**
     * The inner null check repeats under the class lock so two threads that both saw null create
     * only one instance.
     */
    public static StreamSvcManager getInstance() {
        if (null == sInstance) {
            synchronized (StreamSvcManager.class) {
                if (null == sInstance) {
                    sInstance = new StreamSvcManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before joinGroup, leaveGroup, the request methods and deInit, since it sets
     * eduProto, the listener and the subscription they use. The timers made here schedule nothing;
     * login and onLoginResp cancel and replace them before scheduling.
     */
    public void init() {
        Log.l(TAG, "StreamSvcManager init ing ");
        heartbeatCount = 0;
        sendHeartbeatTimer = new Timer();
        joinGroupTimer = new Timer();
        eduProto = EduProto.sharedInstance();
        streamEventListener = new StreamEventListener();
        eduProto.addSvcEventListener(streamEventListener);
        eduProto.openService(SVC_TYPE);
        // observeOn moves the handler to the Android main thread, so lastTokenRequestTime is only
        // read and written there.
        subscription = EventBus.getDefault().register(PublishStatusCommand.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishStatusCommand>() {
                    @Override
                    public void call(PublishStatusCommand command) {
                        MediaPublishStatusInfo publishStatusInfo = (MediaPublishStatusInfo) command.data;
                        if (publishStatusInfo.getMediaPublishStatusEnum() == MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS) {
                            // Stays 0 when the stream type is neither AUDIO nor VIDEO, and 0 is
                            // then sent as the stream type.
                            int streamType = 0;
                            if (publishStatusInfo.getStreamTypeEnum() == StreamTypeEnum.AUDIO) {
                                // audio
                                streamType = Constants.AUDIO_TYPE;
                            } else if (publishStatusInfo.getStreamTypeEnum() == StreamTypeEnum.VIDEO) {
                                // video
                                streamType = Constants.VIDEO_TYPE;
                            }
                            // Reports the publish as open, using the media type and stream name
                            // currently held in MediaInfo.
                            noticeServiceLiveStatus(System.currentTimeMillis(), "1", streamType, PublishStatusEnum.PUBLISH_OPEN);
                        } else if (publishStatusInfo.getMediaPublishStatusEnum() == MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_AUTH_FAILED) {
                            // 过期
                            long currentTimeMillis = System.currentTimeMillis();
                            // Limits token requests to one per 3000 ms. For example, a failure at
                            // t=10000 after a request at t=8000 gives a gap of 2000, so no new
                            // request is sent. lastTokenRequestTime starts at 0, so the first failure
                            // always sends a request.
                            if (currentTimeMillis - lastTokenRequestTime > TOKEN_MIN_REFRESH_TIME) {
                                generateAuthenticationToken(currentTimeMillis, "1");
                                lastTokenRequestTime = currentTimeMillis;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        Log.l(TAG, "StreamSvcManager init success");
    }

    /**
     * Timers are cancelled before the service closes so no heartbeat or join timeout fires
     * afterwards. Clearing sInstance means the next getInstance builds a new object that needs
     * init again. Requires a prior init, since subscription and eduProto are dereferenced.
     */
    public void deInit() {
        Log.l(TAG, "StreamSvcManager deinit ing");
        heartbeatCount = 0;
        cancelHeartBeatTimer();
        cancelJoinGroupTimer();
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        eduProto.closeService(SVC_TYPE);
        eduProto.removeEventListener(streamEventListener);
        streamEventListener = null;
        sInstance = null;
        Log.l(TAG, "StreamSvcManager deinit success");
    }

    /**
     * Sets JOIN_ING first and sends the login whether or not eduProto.joinGroup reported success.
     * The long sid is narrowed to int for eduProto, while the login request carries the full
     * value.
     */
    public void joinGroup() {
        mediaInfo.setJoinGroupStateEnum(JoinGroupStateEnum.JOIN_ING);
        boolean isSuccess = eduProto.joinGroup((int) mediaInfo.getSid());
        Log.l(TAG, "StreamSvcManager joinGroup " + (isSuccess ? "success" : "failure") + " , sid : " + mediaInfo.getSid());
        long currentTimeMillis = System.currentTimeMillis();
        login(currentTimeMillis, "1");
    }


    /**
     * Leaves the MediaInfo join state unchanged; logout only stops the heartbeat timer and sends
     * the request.
     */
    public void leaveGroup() {
        boolean isSuccess = eduProto.leaveGroup((int) mediaInfo.getSid());
        Log.l(TAG, "StreamSvcManager leaveGroup " + (isSuccess ? "success" : "failure") + " , sid : " + mediaInfo.getSid());
        long currentTimeMillis = System.currentTimeMillis();
        logout(currentTimeMillis, "1");
    }

    /**
     * Serializes the request with Gson and sends the JSON text on SVC_TYPE; returns 0 on success
     * and 1 on failure. Heartbeats are logged with Log.i, all other requests with Log.l.
     */
    public int sendStreamData(long sid, StreamBaseReq data) {
        String dataStr = DefGSon.gson.toJson(data);
        if (!(data instanceof HeartbeatReq)) {
            Log.l(TAG, "send data is " + dataStr);
        } else {
            Log.i(TAG, "send data is " + dataStr);
        }
        boolean isSuccess = eduProto.sendData(SVC_TYPE, sid, dataStr);
        return isSuccess ? 0 : 1;
    }


    /**
     * Non-static inner class so its handlers can use the outer manager's MediaInfo, timers and
     * request methods.
     */
    class StreamEventListener implements IEventListener {

        @Override
        public int getServiceType() {
            return SVC_TYPE;
        }

        @Override
        public boolean isInterestedIn(int event) {
            switch (event) {
                case 1:
                case 3:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onEvent(int event, Object data) {
            switch (event) {
                case 1:
                    SvcEvent.ETSvcData svcData = (SvcEvent.ETSvcData) data;
                    StreamBaseResp result = DefGSon.gson.fromJson(new String(svcData.mData), StreamBaseResp.class);
                    if (result.getError() == 0) {
                        decodeMessage(result);
                    } else {
                        decodeErrorMessage(result);
                    }
                    break;
            }
        }

        /**
         * Routes a successful reply by its cmd value; cmd values without a case are ignored.
         */
        private void decodeMessage(StreamBaseResp result) {
            switch (result.cmd) {
                case StreamUri.kLoginResp:
                    onLoginResp(result);
                    break;
                case StreamUri.kLogoutResp:
                    onLogoutResp(result);
                    break;
                case StreamUri.kHeartbeatResp:
                    onHeartBeatResp(result);
                    break;
                case StreamUri.kGenerateAuthenticationTokenResp:
                    onGenerateAuthenticationTokenResp(result);
                    break;
                case StreamUri.kFindOnlineUserListResp:
                    onFindOnlineUserListResp(result);
                    break;
                default:
                    // 其他消息
                    break;
            }
        }

        /**
         * Only login, logout and heartbeat failures get handlers; any other failed reply is just
         * logged as JSON.
         */
        private void decodeErrorMessage(StreamBaseResp result) {
            switch (result.cmd) {
                case StreamUri.kLoginResp:
                    onLoginFailedResp(result);
                    break;
                case StreamUri.kLogoutResp:
                    onLogoutFailedResp(result);
                    break;
                case StreamUri.kHeartbeatResp:
                    onHeartBeatErrorResp(result.getError());
                    break;
                default:
                    Log.l(TAG, DefGSon.gson.toJson(result));
                    break;
            }
        }

        private void onLogoutFailedResp(StreamBaseResp result) {
            Log.s(TAG, Constants.Statistics.LEAVE_GROUP, Constants.StatisticsResult.FAILURE, "logout failed , error : " + result.getError()+ "errMsg : " + result.getErrMsg());
        }

        private void onLogoutResp(StreamBaseResp result) {
            Log.s(TAG, Constants.Statistics.LEAVE_GROUP, Constants.StatisticsResult.SUCCESS, "logout success " + result.getError());
        }

        /**
         * Acts only while JOIN_SUCCESS. Error 2 marks a timeout: the heartbeat stops before the
         * re-login so no heartbeats go out meanwhile, and login sets JOIN_ING so its reply passes
         * onLoginResp's guard.
         */
        private void onHeartBeatErrorResp(int errorType) {
            if (mediaInfo.getJoinGroupStateEnum() == JoinGroupStateEnum.JOIN_SUCCESS) {
                if (errorType == 2) {
                    // 心跳timeout 需要重新登录
                    Log.l(TAG, "heart beat is timeout , relogin");
                    mediaInfo.setJoinGroupStateEnumTimeout();
                    Log.i(TAG, "heart beat is timeout , sendHeartbeatTimer cannel");
                    cancelHeartBeatTimer();
                    login(System.currentTimeMillis(), "1");
                } else {
                    // 其他错误，暂时不处理
                    Log.l(TAG, "heart beat is error");
                }
            }
        }

        /**
         * The JOIN_ING guard drops replies that come after the join timeout set JOIN_TIMEOUT or
         * after a failure. The join timer is cancelled before the state becomes JOIN_SUCCESS so
         * the pending timeout task no longer runs.
         */
        private void onLoginResp(StreamBaseResp result) {
            if (mediaInfo.getJoinGroupStateEnum() != JoinGroupStateEnum.JOIN_ING) {
                Log.l(TAG, "join group state is not join ing");
                return;
            }
            cancelJoinGroupTimer();
            // 解析登录结果，并启动心跳
            String jsonDataStr = result.getData().getJsonData();
            LoginResp.JsonData loginData = DefGSon.gson.fromJson(jsonDataStr, LoginResp.JsonData.class);
            Log.s(TAG, Constants.Statistics.JOIN_GROUP, Constants.StatisticsResult.SUCCESS, "login success " + result.getError());
            mediaInfo.setJoinGroupStateEnum(JoinGroupStateEnum.JOIN_SUCCESS);
            mediaInfo.setExtendInfo(new ExtendInfo(loginData.getChannelId(), loginData.getStreamName()));
            JoinGroupStatusCommand joinGroupStatusCommand = new JoinGroupStatusCommand(JoinGroupStateEnum.JOIN_SUCCESS, mediaInfo.isSwitching());
            joinGroupStatusCommand.token = loginData.getToken();
            EventBus.getDefault().post(joinGroupStatusCommand);
            // 对比流
            compareLiveData(mediaInfo.getStreamListList(), loginData.getStreamList());

            mediaInfo.setChannelId(loginData.getChannelId());
            mediaInfo.setHeartbeatInterval(loginData.getHeartBeat());
            // The media type is set to MEDIA_TYPE_AGORA on every successful login.
            mediaInfo.setCurrentMediaTypeEnum(MediaTypeEnum.MEDIA_TYPE_AGORA);
            mediaInfo.getPublishInfo().setStreamName(loginData.getStreamName());
            mediaInfo.getPublishInfo().setToken(loginData.getToken());
            mediaInfo.setStreamListList(loginData.getStreamList());
            // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and a
            // new one built; repeated logins thus keep a single heartbeat loop.
            cancelHeartBeatTimer();
            sendHeartbeatTimer = new Timer();
            TimerTask heartBeatTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeat(System.currentTimeMillis(), "1");
                }
            };
            Log.i(TAG, "login success , sendHeartbeatTimer start");
            // Delay 0 sends the first heartbeat at once; the server's interval is in seconds, so 5
            // gives a period of 5000 ms. Timer.schedule rejects a period of 0 or less, so the
            // interval must be positive.
            sendHeartbeatTimer.schedule(heartBeatTask, 0, mediaInfo.getHeartbeatInterval() * 1000);
        }

        /**
         * Same JOIN_ING guard as onLoginResp; a failure sets JOIN_FAILED and no retry is made
         * here.
         */
        private void onLoginFailedResp(StreamBaseResp result) {
            if (mediaInfo.getJoinGroupStateEnum() != JoinGroupStateEnum.JOIN_ING) {
                Log.l(TAG, "join group state is not join ing");
                return;
            }
            cancelJoinGroupTimer();
            Log.s(TAG, Constants.Statistics.JOIN_GROUP, Constants.StatisticsResult.FAILURE, "login failed , error : " + result.getError() + " errormessage : " + result.getErrMsg());
            mediaInfo.setJoinGroupStateEnum(JoinGroupStateEnum.JOIN_FAILED);
        }

        /**
         * Replies are ignored unless JOIN_SUCCESS, so heartbeat replies arriving during a re-login
         * leave the stream list alone.
         */
        private void onHeartBeatResp(StreamBaseResp result) {
            if (mediaInfo.getJoinGroupStateEnum() != JoinGroupStateEnum.JOIN_SUCCESS) {
                return;
            }
            // heartbeatCount grows once per heartbeat sent, so about one response in 12 is logged at
            // the higher level.
            if (heartbeatCount % 12 == 0) {
                Log.l(TAG, "result is " + DefGSon.gson.toJson(result));
            } else {
                Log.i(TAG, "result is " + DefGSon.gson.toJson(result));
            }
            String jsonDataStr = result.getData().getJsonData();
            HeartbeatResp.JsonData heartbeatData = DefGSon.gson.fromJson(jsonDataStr, HeartbeatResp.JsonData.class);
            // 对比流
            compareLiveData(mediaInfo.getStreamListList(), heartbeatData.getStreamList());
            // Stored after the diff so the next reply is compared with this one.
            mediaInfo.setStreamListList(heartbeatData.getStreamList());
        }

        /**
         * 对比新旧流列表：旧列表中有而新列表中没有的为 USER_OUT，新列表中有而旧列表中没有的为 USER_IN
         */
        private void compareLiveData(List<StreamList> oldStreamList, List<StreamList> newStreamList) {
            // Matches by uid with nested loops, O(old×new). Example: old uids 1,2 and new uids 2,3
            // give USER_OUT for 1 then USER_IN for 3; all outs come before all ins. A uid repeated
            // in one list yields a repeated entry, both lists must be non-null, and nothing is
            // posted when both hold the same uids.
            boolean missing;
            List<UserOutInInfo> userOutInInfos = new ArrayList<>();
            for (StreamList tmpOld : oldStreamList) {
                missing = true;
                for (StreamList tmpNew : newStreamList) {
                    if (tmpOld.getUid() == tmpNew.getUid()) {
                        missing = false;
                        break;
                    }
                }
                if (missing) {
                    // 之前有，现在没有 为USER_OUT
                    userOutInInfos.add(new UserOutInInfo(tmpOld.getUid(), UserOutAndInEnum.USER_OUT));
                }
            }
            for (StreamList tmpNew : newStreamList) {
                missing = true;
                for (StreamList tmpOld : oldStreamList) {
                    if (tmpOld.getUid() == tmpNew.getUid()) {
                        missing = false;
                        break;
                    }
                }
                if (missing) {
                    // 之前没有，现在有 为USER_IN
                    userOutInInfos.add(new UserOutInInfo(tmpNew.getUid(), UserOutAndInEnum.USER_IN));
                }
            }
            if (userOutInInfos.size() != 0) {
                Log.l(TAG, "userOutInInfos : " + userOutInInfos.toString());
                SimpleCommand userOutInCommand = new SimpleCommand(MessageTypeEnum.USER_OUT_IN_CHANGE, userOutInInfos, mediaInfo.isSwitching());
                EventBus.getDefault().post(userOutInCommand);
            }
        }

        private void onGenerateAuthenticationTokenResp(StreamBaseResp result) {
            // 返回给业务 token
            Log.l(TAG, "result is " + DefGSon.gson.toJson(result));
            // The new token is only posted in an UpdateTokenCommand; unlike on login, it is not
            // written into MediaInfo's publish info.
            String jsonDataStr = result.getData().getJsonData();
            UpdateTokenCommand updateTokenCommand = new UpdateTokenCommand(DefGSon.gson.fromJson(jsonDataStr, GenAuthTokenResp.JsonData.class).getToken(), mediaInfo.isSwitching());
            EventBus.getDefault().post(updateTokenCommand);
            Log.i(TAG, "generate auth token is success");
        }

        private void onFindOnlineUserListResp(StreamBaseResp result) {
            // 保存在线用户列表
            Log.l(TAG, "result is " + DefGSon.gson.toJson(result));
            String jsonDataStr = result.getData().getJsonData();
            FindOnlineUserListResp.JsonData onlineUserData = DefGSon.gson.fromJson(jsonDataStr, FindOnlineUserListResp.JsonData.class);
            // Replaces whatever online list MediaInfo held before.
            mediaInfo.setOnLineUidList(onlineUserData.getUserList());
        }

        private void onSwitchSDKBroadcast(StreamBaseResp result) {
            Log.l(TAG, "result is " + DefGSon.gson.toJson(result));
            String jsonDataStr = result.getData().getJsonData();
            SwitchSDKBroadcast.JsonData switchSdkData = DefGSon.gson.fromJson(jsonDataStr, SwitchSDKBroadcast.JsonData.class);
            Log.i(TAG, "onSwitchSDKBroadcast , switchSdkData : " + switchSdkData.toString());
            // The parsed old and new media types are only logged. The posted command always
            // carries MEDIA_TYPE_AGORA.
            SwitchData switchData = new SwitchData(null, MediaTypeEnum.MEDIA_TYPE_AGORA, SwitchMediaEnum.SWITCH_MEDIA_ING);
            SwitchSDKCommand switchSDKCommand = new SwitchSDKCommand(switchData, mediaInfo.isSwitching());
            EventBus.getDefault().post(switchSDKCommand);
        }
    }

    /**
     * Created in init and set to null in deInit after being removed from eduProto.
     */
    private StreamEventListener streamEventListener;

    /**
     * Repeats sendHeartbeat while logged in; replaced on each successful login and cancelled on
     * logout, heartbeat timeout and deInit.
     */
    private Timer sendHeartbeatTimer;
    /**
     * Holds the single pending 10-second join timeout armed by login.
     */
    private Timer joinGroupTimer;

    /**
     * Sets JOIN_ING, sends the login request, then arms a 10-second timeout that sets JOIN_TIMEOUT
     * unless a reply handler cancels it first. The timeout only changes the state; it sends
     * nothing and does not retry.
     */
    public void login(double time, String msgId) {
        Log.l(TAG, "login , time : " + time + ",loginstate : " + mediaInfo.getJoinGroupStateEnum());
        mediaInfo.setJoinGroupStateEnum(JoinGroupStateEnum.JOIN_ING);
        LoginReq loginReq = new LoginReq();
        loginReq.getData().setAppId(mediaInfo.getAppId());
        loginReq.getData().setCreateTime(time);
        loginReq.getData().setFrom(FROM_ANDROID);
        loginReq.getData().setMsgId(msgId);
        loginReq.getData().setSid(mediaInfo.getSid());
        loginReq.getData().setVersion(mediaInfo.getVersion());
        loginReq.getData().setUid(mediaInfo.getUserId());
        LoginReq.JsonData jsonData = new LoginReq.JsonData();
        jsonData.setYyliveAppId(YY_LIVE_APP_ID);
        jsonData.setAgoraliveAppId(AGORA_LIVE_APP_ID);
        loginReq.getData().setJsonData(jsonData.toString());
        // 发送消息
        sendStreamData(mediaInfo.getSid(), loginReq);
        // The previous timer is cancelled first, so an earlier attempt's timeout cannot end this
        // one.
        cancelJoinGroupTimer();
        TimerTask joinTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                mediaInfo.setJoinGroupStateEnum(JoinGroupStateEnum.JOIN_TIMEOUT);
            }
        };
        joinGroupTimer = new Timer();
        joinGroupTimer.schedule(joinTimeoutTask, 10 * 1000);
    }

    /**
     * When driven by the heartbeat timer this runs on that Timer's thread, not the main thread.
     */
    public void sendHeartbeat(double time, String msgId) {
        HeartbeatReq req = new HeartbeatReq();
        req.getData().setAppId(mediaInfo.getAppId());
        req.getData().setCreateTime(time);
        req.getData().setFrom(FROM_ANDROID);
        req.getData().setMsgId(msgId);
        req.getData().setSid(mediaInfo.getSid());
        req.getData().setVersion(mediaInfo.getVersion());
        req.getData().setUid(mediaInfo.getUserId());
        // Checked before the increment, so the first heartbeat (heartbeatCount 0) and every 12th after
        // it are logged.
        if (heartbeatCount % 12 == 0) {
            Log.l(TAG, "send data is " + DefGSon.gson.toJson(req));
        }
        heartbeatCount++;
        sendStreamData(mediaInfo.getSid(), req);
    }

    /**
     * The heartbeat timer stops before the logout is sent so no heartbeat follows it; the join
     * state and the join timer are left as they are.
     */
    public void logout(double time, String msgId) {
        Log.l(TAG, "logout , time : " + time + ",loginstate : " + mediaInfo.getJoinGroupStateEnum());
        cancelHeartBeatTimer();
        StreamBaseReq logoutReq = new LogoutReq();
        logoutReq.getData().setAppId(mediaInfo.getAppId());
        logoutReq.getData().setCreateTime(time);
        logoutReq.getData().setFrom(FROM_ANDROID);
        logoutReq.getData().setMsgId(msgId);
        logoutReq.getData().setSid(mediaInfo.getSid());
        logoutReq.getData().setVersion(mediaInfo.getVersion());
        logoutReq.getData().setUid(mediaInfo.getUserId());
        //发送消息
        sendStreamData(mediaInfo.getSid(), logoutReq);
    }

    /**
     * The reply is handled by onGenerateAuthenticationTokenResp, which posts the new token as an
     * UpdateTokenCommand.
     */
    public void generateAuthenticationToken(double time, String msgId) {
        Log.l(TAG, "generateAuthenticationToken , time : " + time);
        StreamBaseReq req = new GenAuthTokenReq();
        req.getData().setAppId(mediaInfo.getAppId());
        req.getData().setCreateTime(time);
        req.getData().setFrom(FROM_ANDROID);
        req.getData().setMsgId(msgId);
        req.getData().setSid(mediaInfo.getSid());
        req.getData().setVersion(mediaInfo.getVersion());
        req.getData().setUid(mediaInfo.getUserId());
        GenAuthTokenReq.JsonData jsonData = new GenAuthTokenReq.JsonData();
        jsonData.setYyliveAppId(YY_LIVE_APP_ID);
        req.getData().setJsonData(jsonData.toString());
        //发送消息
        sendStreamData(mediaInfo.getSid(), req);
    }

    /**
     * liveType and status are sent as enum ordinals, so reordering MediaTypeEnum or
     * PublishStatusEnum constants changes the values the server receives.
     */
    public void noticeServiceLiveStatus(double time, String msgId, int streamType, PublishStatusEnum Status) {
        Log.l(TAG, "noticeServiceLiveStatus , time : " + time + ",streamType : " + streamType + ",status : " + Status);
        StreamBaseReq req = new NoticeServiceLiveStatusReq();
        req.getData().setAppId(mediaInfo.getAppId());
        req.getData().setCreateTime(time);
        req.getData().setFrom(FROM_ANDROID);
        req.getData().setMsgId(msgId);
        req.getData().setSid(mediaInfo.getSid());
        req.getData().setVersion(mediaInfo.getVersion());
        req.getData().setUid(mediaInfo.getUserId());
        NoticeServiceLiveStatusReq.JsonData jsonData = new NoticeServiceLiveStatusReq.JsonData();
        jsonData.setLiveType(mediaInfo.getCurrentMediaTypeEnum().ordinal());
        jsonData.setStatus(Status.ordinal());
        jsonData.setStreamName(mediaInfo.getPublishInfo().getStreamName());
        jsonData.setStreamType(streamType);
        req.getData().setJsonData(jsonData.toString());
        //发送消息
        sendStreamData(mediaInfo.getSid(), req);
    }

    /**
     * Nulls the field after cancelling so repeated calls do nothing and the next user has to build
     * a new Timer.
     */
    private void cancelHeartBeatTimer() {
        if (null != sendHeartbeatTimer) {
            sendHeartbeatTimer.cancel();
            sendHeartbeatTimer = null;
        }
    }

    /**
     * Same pattern as cancelHeartBeatTimer, applied to the join timeout.
     */
    private void cancelJoinGroupTimer() {
        if (null != joinGroupTimer) {
            joinGroupTimer.cancel();
            joinGroupTimer = null;
        }
    }
}
