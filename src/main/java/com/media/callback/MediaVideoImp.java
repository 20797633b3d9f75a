/*
 * Bridges the signalling protocol layer and the native media engine. init loads the native
 * libraries, starts one HandlerThread and posts MediaInitTask, which creates the MediaInterface
 * and the ChannelSession that most other methods talk to. Signal events reach onSignal2MediaEvent,
 * are unmarshalled on the caller's thread and become Runnable tasks posted to that work thread, so
 * session work runs one task at a time in posting order. Public calls follow two patterns: most
 * post a task that checks channelSession when it runs, while getters and view, filter and effect
 * setters call the session at once under this object's lock and return a default when it is still
 * null. Join ids, WAN IP and ISP are cached in fields for later prepare calls, results go back
 * through sendMessage to registered Handlers, and deInit posts MediaUninitTask then
 * TerminateFlagTask, waits briefly for the flag and quits the looper.
 */
package com.media.callback;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.duowan.mobile.Constant;
import com.duowan.mobile.LoadLibraryHelper;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.media.FilePlayer;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.media.HardDecoderPool;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.SelfDiagnoseNotify;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.duowan.mobile.mediaproxy.YTXVideoView;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.duowan.mobile.mediaproxy.glvideo.YGLVideoView;
import com.duowan.mobile.utils.YLog;
import com.privonix.gl.GlProgram;
import com.yyproto.login.LoginData;
import com.yyproto.outlet.IMediaVideo;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SessEvent;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;
import com.yyproto.protomgr.ProtoMgrImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class MediaVideoImp implements IMediaVideo {
    /**
     * Process-wide flag shared by all instances; only init sets it, after all four native
     * libraries load and all three load tests pass, and no method here resets it. Many methods
     * check it before touching native code.
     */
    private static boolean sInitialized                       = false;

    /**
     * Handlers that receive the fan-out from sendMessage; guarded by this object's lock, with null
     * and duplicate entries rejected on add.
     */
    private ArrayList<Handler>          msgHandlers           = null;

    /**
     * Self-rescheduling poll run on the work thread: every updateIntervalMs it reads the Wi-Fi
     * RSSI and forwards it only when it differs from the last forwarded value. Example: readings
     * -60, -60, -55 forward -60, skip the second, then forward -55. When getWifiInfo returns null
     * the task does not reschedule itself, which ends the polling.
     */
    private Runnable                    wifiInfoTask          = new Runnable() {
        @Override
        public void run() {
            WifiInfo info = getWifiInfo();
            if (info != null) {
                int rssi = info.getRssi();
                // lastRssi changes only when a value was really forwarded, so a reading taken
                // while the session is null is sent on the next poll instead of being lost.
                if (lastRssi != rssi && channelSession != null) {
                    channelSession.updateWifiInfo(rssi);
                    lastRssi = rssi;
                } else {
                    YLog.info(this, "[call] mUpdateWifiInfoTask mChannelSession is null or lastrssi = rssi(%d)", rssi);
                }
                // The interval is read at each reschedule, so a change from updateByAppGround
                // applies from the next reschedule on; a poll already queued keeps its old delay.
                submitDelayTask(this, updateIntervalMs);
            }
        }
    };
    private ProtoMgrImpl                protoMgr              = null;
    /**
     * Package-visible so the task classes can reach it; created by MediaInitTask and set to null
     * by MediaUninitTask, both on the work thread.
     */
    MediaInterface                      mediaInterface        = null;
    /**
     * Null before MediaInitTask runs and after MediaUninitTask, so the methods and task classes
     * here check it before each use.
     */
    ChannelSession                      channelSession        = null;
    /**
     * Installed on the session by MediaInitTask and on each FilePlayer by startPlayAudio.
     */
    private MediaEventHandler           channelCallback       = null;

    /**
     * The single work thread and the Handler bound to its Looper; all posted tasks run here.
     * Created by initWorkThread, the thread is stopped by deInitWorkThread.
     */
    private HandlerThread               workThread            = null;
    private Handler                     workHandler           = null;
    /**
     * Written by TerminateFlagTask on the work thread and polled by waitForThreadTerminate on the
     * deInit caller's thread; guarded by this object's lock.
     */
    private boolean                     terminateFlag         = false;

    /**
     * WAN IP and ISP last reported by login event 999; passed into every prepareChannel call.
     */
    private int                         wanIp                 = 0;
    private int                         isp                   = 0;
    
    private int                         pendingState          = -1;

    private FileRecorder                recorder              = null;
    private String                      recorderFile          = null;
    private FilePlayer                  player                = null;
    /**
     * Wi-Fi poll period in milliseconds: 5000 by default and after updateByAppGround(false), 20000
     * after updateByAppGround(true).
     */
    private int                         updateIntervalMs      = 5000;

    private MediaStateHelper            mediaStateHelper      = null;

    /**
     * Set by a successful join response and required by joinMedia; rootSid and subSid hold that
     * response's ids. init and deInit clear all three.
     */
    private boolean                     joined                = false;
    private long                        rootSid               = 0;
    private long                        subSid                = 0;

    /**
     * Last RSSI forwarded to the session, starting at 0.
     */
    private int                         lastRssi              = 0;
    /**
     * Follows the success flag of the latest join response and is cleared by leave; its value at
     * dispatch time is copied into each PingResTask.
     */
    private boolean                     channelJoined         = false;

    /**
     * Only wires collaborators; no thread, library or session exists until init runs.
     */
    public MediaVideoImp(ProtoMgrImpl protoMgr) {
        this.protoMgr = protoMgr;
        this.msgHandlers = new ArrayList<Handler>();

        this.channelCallback = new MediaEventHandler(this);

        mediaStateHelper = new MediaStateHelper(this);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public ProtoMgrImpl getProtoMgr() {
        return protoMgr;
    }

    public ChannelSession getChannelSession() {
        return this.channelSession;
    }
    
    /**
     * Synchronous: runs on the caller's thread under this lock, the same lock MediaInitTask holds
     * while creating the session; returns false while no session exists.
     */
    @Override
    public boolean setLoudspeakerStatus(boolean openSpeaker) {
        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] ChannelSession is null when call setLoudspeakerStatus");
                return false;
            } else {
                return channelSession.setLoudspeakerStatus(openSpeaker);
            }
        }
    }

    @Override
    public boolean getLoudspeakerStatus() {
        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] ChannelSession is null when call getLoudspeakerStatus");
                return false;
            } else {
                return channelSession.getLoudspeakerStatus();
            }
        }
    }

    /**
     * Tries up to three times and returns 0 at the first success; otherwise returns the code of
     * the last failure: 1 SecurityException, 2 UnsatisfiedLinkError, 3 NullPointerException, 4 any
     * other Throwable. Example: UnsatisfiedLinkError twice, then SecurityException, returns 1.
     * Each attempt, passed or failed, marks the load as attempted in mediaStateHelper.
     */
    private int loadLibraryWithRetry(String library) {
        int result = 0;
        for (int i = 0; i < 3; i++) {
            try {
                LoadLibraryHelper.loadLibrary(library);
                mediaStateHelper.setLibraryLoadAttempted(true);
                YLog.info(this, "%s LoadLibrary success!", library);
                return 0;
            } catch (UnsatisfiedLinkError e) {
                mediaStateHelper.setLibraryLoadAttempted(true);
                YLog.info(this, "[call] mediavideoImp LoadLibrary failed, UnsatisfiedLinkError "
                        + (null == e.getMessage() ? "null" : e.getMessage()));
                result = 2;
            } catch (SecurityException e) {
                mediaStateHelper.setLibraryLoadAttempted(true);
                YLog.info(this, "[call] mediavideoImp LoadLibrary failed, SecurityException "
                        + (null == e.getMessage() ? "null" : e.getMessage()));
                result = 1;
            } catch (NullPointerException e) {
                mediaStateHelper.setLibraryLoadAttempted(true);
                YLog.info(this, "[call] mediavideoImp LoadLibrary failed, NullPointerException "
                        + (null == e.getMessage() ? "null" : e.getMessage()));
                result = 3;
            } catch (Throwable th) {
                mediaStateHelper.setLibraryLoadAttempted(true);
                result = 4;
                YLog.info(this, "[call] mediavideoImp LoadLibrary failed, " + th);
            }
        }
        return result;
    }

    /**
     * Meant to run once per process. Under this lock it loads ffmpeg-neon, audioengine, mediatrans
     * and yymedia in that order, stopping at the first library whose retries all fail, then runs
     * three native load tests. Any failure reports state and returns before sInitialized is set;
     * only full success goes on to start the work thread and the session.
     */
    public void init(Context context) {
        synchronized (MediaVideoImp.this) {
            int result = 4;

            // check if inited
            if (MediaVideoImp.isInitialized()) {
                YLog.info(this, "[call] ignore duplicated MediaVideoImp.init");
                return;
            }

            // load libraries, break immediately if failed
            // ffmpeg-neon
            result = loadLibraryWithRetry("ffmpeg-neon");
            if (result != 0) {
                // Each failure path reports state before returning, so mediaStateHelper gets a
                // report whether init succeeds or not.
                mediaStateHelper.reportInitState();
                return;
            }

            // audioengine
            result = loadLibraryWithRetry("audioengine");
            if (result != 0) {
                mediaStateHelper.reportInitState();
                return;
            }

            // mediatrans
            result = loadLibraryWithRetry("mediatrans");
            if (result != 0) {
                mediaStateHelper.reportInitState();
                return;
            }

            // yymedia
            result = loadLibraryWithRetry("yymedia");
            if (result != 0) {
                mediaStateHelper.reportInitState();
                return;
            }

            // load tests of the native view classes, all must succeed
            try {
                // RenderFrameBuffer_LoadTest
                int ret = RenderFrameBuffer.LoadTest();
                // The three tests all run even after one returns non-zero, which sets code 4; a
                // Throwable from any of them sets code 2 and skips the tests not yet run.
                if (ret != 0) {
                    result = 4;
                    YLog.error(this, "[call] MediaVideoImp.init, RenderFrameBuffer.LoadTest failed");
                }

                // YVideoView_LoadTest
                ret = YVideoView.LoadTest();
                if (ret != 0) {
                    result = 4;
                    YLog.error(this, "[call] MediaVideoImp.init, YVideoView.LoadTest failed");
                }
                // YTXVideoView_LoadTest
                ret = YTXVideoView.LoadTest();
                if (ret != 0) {
                    result = 4;
                    YLog.error(this, "[call] MediaVideoImp.init, YTXVideoView.LoadTest failed");
                }
            } catch (Throwable th) {
                result = 2;
                YLog.error(this, "[call] MediaVideoImp.init, failed to load library, RenderFrameBuffer or YVideoView or YTXVideoView");
            }

            // Result is still 0 here only if all four libraries loaded and none of the tests
            // failed or threw.
            if (result != 0) {
                mediaStateHelper.reportInitState();
                return;
            }

            // set init flag
            sInitialized = true;

            // Unlike the failure paths, this report comes after sInitialized has been set.
            mediaStateHelper.reportInitState();
        }

        // This code runs outside the lock and only after a first successful init, because the
        // duplicate case and every failure return inside the block.
        joined = false;
        channelJoined = false;
        rootSid = 0;
        subSid = 0;
        
        // Must come before any submitTask: while workHandler is null, submitTask only logs and
        // drops the task.
        initWorkThread();
        // The session is created asynchronously: until MediaInitTask runs on the work thread,
        // synchronous methods see a null channelSession and return their defaults, and posted
        // tasks queued after it find the session ready.
        submitTask(new MediaInitTask());

        GLVersionUtils.holdGLVersion(context);
        NetworkTypeHelper.setMediaVideo(this);
        
        NetworkTypeHelper networkTypeHelper = new NetworkTypeHelper();
        networkTypeHelper.init(context);


        // First Wi-Fi poll after updateIntervalMs; from then on wifiInfoTask reschedules itself.
        submitDelayTask(wifiInfoTask, updateIntervalMs);

        YLog.info(this, "[call] MediaVideoImp.init success");
    }

    /**
     * Tears down in a fixed order: release the hardware decoder pool, cancel the queued Wi-Fi
     * poll, then post MediaUninitTask followed by TerminateFlagTask. Because the looper runs posts
     * in order, the flag turns true only after uninit has finished, so the wait before quitting
     * the looper lets uninit complete. Returns at once when init never succeeded.
     */
    public void deInit() {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.deInit.");
            return;
        }
        HardDecoderPool.Release();
        removeDelayTask(wifiInfoTask);
        submitTask(new MediaUninitTask(this));
        // wait for terminate
        submitTask(new TerminateFlagTask(this));
        // Waits about 500 ms at most; after that the looper is quit regardless, and quitting
        // discards tasks that have not run yet.
        waitForThreadTerminate(500);
        
        deInitWorkThread();

        joined = false;
        channelJoined = false;
        rootSid = 0;
        subSid = 0;

        YLog.info(this, "[call] MediaVideoImp.deInit success");

        return;
    }

    /**
     * Public so TerminateFlagTask can set it from the work thread; the lock makes the write
     * visible to the polling thread.
     */
    public void setTerminateFlag(boolean flag) {
        synchronized (this) {
            YLog.info(this, "MediaVideoImp setTerminateFlag " + flag);
            terminateFlag = flag;
        }
    }

    private boolean getTerminateFlag() {
        synchronized (this) {
            return terminateFlag;
        }
    }

    /**
     * Checks the flag up to 100 times with a 5 ms sleep between checks, so about 500 ms in all,
     * and returns as soon as it is true. An interrupt is logged and the loop keeps counting.
     */
    private void waitForThreadTerminate(int loopCount) {
        int loop = 0;
        while (loop < 100) {
            if (getTerminateFlag()) {
                YLog.info(this, "[call] MediaVideoImp.waitForThreadTerminate getflag true");
                break;
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                YLog.info(this, "[call] MediaVideoImp.waitForThreadTerminate error: %s", e.getMessage());
            }
            loop++;
        }
    }

    /**
     * A second call while the thread exists only logs. getLooper waits until the started thread
     * has prepared its Looper, so the Handler is bound to a live queue.
     */
    private void initWorkThread() {
        synchronized (this) {
            if (workThread != null) {
                YLog.info(this, "[call] MediaVideoImp.initWorkThread WorkThread has been Inited");
                return;
            }

            // create handler
            workThread = new HandlerThread("MediaVideoImp");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    /**
     * Quitting the Looper ends the thread and discards queued messages; clearing workThread lets
     * initWorkThread create a new thread later.
     */
    private void deInitWorkThread() {
        synchronized (this) {
            if (workThread == null) {
                return;
            }
            YLog.info(this, "[call] MediaVideoImp.DeinitWorkThread");

            workThread.getLooper().quit();
            workThread = null;
        }
    }

    /**
     * Every asynchronous API call funnels through here; with no Handler the task is dropped with
     * only a log line and the caller gets no error.
     */
    private void submitTask(Runnable task) {
        synchronized (this) {
            if (workHandler != null) {
                workHandler.post(task);
            } else {
                YLog.info(this, "[call] bug in func MediaVideoImp.submitTask, mThreadHandler is null");
            }
        }
    }

    /**
     * Same as submitTask but runs r after ms milliseconds; here it is used only to schedule
     * wifiInfoTask.
     */
    private void submitDelayTask(Runnable r, int ms) {
        synchronized (this) {
            if (workHandler != null) {
                workHandler.postDelayed(r, ms);
            } else {
                YLog.info(this, "[call] bug in func MediaVideoImp.submitDelayTask, mThreadHandler is null");
            }
        }
    }

    /**
     * Removes every pending post of r from the work queue; a run already in progress is not
     * affected.
     */
    private void removeDelayTask(Runnable r) {
        synchronized (this) {
            if (workHandler != null) {
                workHandler.removeCallbacks(r);
            } else {
                YLog.info(this, "[call] bug in func MediaVideoImp.removeDelayTask, mThreadHandler is null");
            }
        }
    }

    /**
     * A Handler added twice is kept once, so it receives each message once.
     */
    @Override
    public void addMsgHandler(Handler handler)
    {
        synchronized (this) {
            if (handler == null || msgHandlers.contains(handler)) {
                return;
            }

            msgHandlers.add(handler);
            YLog.info(this, "[call] MediaVideoImp.addMsgHandler %d", msgHandlers.size());
        }
    }

    /**
     * Null or unregistered handlers are ignored.
     */
    @Override
    public void removeMsgHandler(Handler handler)
    {
        synchronized (this) {
            if (handler == null || !msgHandlers.contains(handler)) {
                return;
            }
            msgHandlers.remove(handler);
            YLog.info(this, "[call] MediaVideoImp.removeMsgHandler %d", msgHandlers.size());
        }
    }

    /**
     * Fans one event out to all registered Handlers with the same what and obj, obtaining a fresh
     * Message per Handler because one Message can be queued only once. With no Handlers the event
     * is dropped and logged. The lock is held while sending, so registration cannot change
     * mid-loop.
     */
    public void sendMessage(int what, Object obj)
    {
        synchronized (this) {
            if (!msgHandlers.isEmpty()) {
                for (Handler handler : msgHandlers) {
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            } else {
                // can't handle the message
                YLog.info(this, "[call] MediaVideoImp.sendMessage error");
            }
        }
    }

    /**
     * Handles a successful join: caches the ids under the lock for joinMedia and leave, subscribes
     * to service types 48 and 49, sets config key 304 in module 0 to 1 or 0 from the disguise
     * checks, then prepares the channel with flag 0. setConfigs and prepareChannel both post to
     * the same work thread, so the config is applied before prepare runs.
     */
    private void onJoinRes(long rootSid, long subSid) {
        // cached for join media
        synchronized (this) {
            joined = true;
            this.rootSid = rootSid;
            this.subSid = subSid;
        }

        LoginData loginData = LoginData.getInstance();
        YLog.info(this, "[call] MediaVideoImp.onJoinRes uid %d sid:%d subsid:%d", loginData.getUid(), rootSid, subSid);
        // subscribe svctype
        subscribeMediaSvc();

        boolean useDisguise = NetworkTypeHelper.shouldUseDisguise() || NetworkTypeHelper.shouldForceDisguise();
        Map<Integer, Integer> param = new HashMap<Integer, Integer>();
        param.put(304, useDisguise ? 1 : 0);
        setConfigs(0, param);

        prepareChannel(loginData.getUid(), rootSid, subSid, loginData.getCookie(), wanIp, isp, 0);
    }

    // handle signal event

    private void subscribeMediaSvc() {
        // leave cancels this same pair of service types, so the two lists must change together.
        int[] type = {48, 49};
        SvcRequest.SvcSubscribeReq req = new SvcRequest.SvcSubscribeReq(type);
        protoMgr.getSvc().sendRequest(req);

        YLog.info(this, "[call] MediaVideoImp.subscribeMediaSvcType subcribe svcType 48,49");
    }

    /**
     * Entry point for signal events, keyed by module type mType and event type eType. Each payload
     * is unmarshalled on the caller's thread, and the channel session is reached only through
     * tasks posted to the work thread. Event types not listed below, and other mType values, are
     * only logged by the first line.
     */
    @Override
    public void onSignal2MediaEvent(int mType, int eType, byte[] payload)
    {
        YLog.info(this, "[sigMod] MediaVideoImp.onSignal2MediaEvent mType: %d, eType:%d", mType, eType);
        // login events
        if (mType == 0) {
            switch (eType) {
            // Login result: code 200 records success and tells the session the link is up, with
            // the WAN IP taken from this response; any other code only records failure.
            case 40: {
                LoginEvent.LoginResNGEvent event = new LoginEvent.LoginResNGEvent();
                event.unmarshall(payload);
                YLog.info(this, "[call] onLoginNgRes rescode %d wanIp %d", event.uSrvResCode, event.uMyIp);

                if (event.uSrvResCode == 200) {
                    synchronized (this) {
                        mediaStateHelper.setLoginSucceeded(true);
                    }
                    YLog.info(this, "[call] MediaVideoImp.onProtoLinkConnected wanIp %d", event.uMyIp);
                    submitTask(new LinkConnectedTask(this, event.uMyIp));
                } else {
                    synchronized (this) {
                        mediaStateHelper.setLoginSucceeded(false);
                    }
                }
                break;
            }
            // WAN IP and ISP are stored before the task is posted, so a prepareChannel that runs
            // later uses the new values even if this task has not run yet.
            case 999: {
                LoginEvent.ETWanIPInfoEvent event = new LoginEvent.ETWanIPInfoEvent();
                event.unmarshall(payload);
                int finalWanIp = event.mWanip;
                int finalIsp = event.mIsp;
                YLog.info(this, "[call] MediaVideoImp.onLoginWanIp old wanIp %d old isp %d wanIp %d isp %d", wanIp, isp, finalWanIp, finalIsp);

                wanIp = finalWanIp;
                isp = finalIsp;

                submitTask(new LbsWanIpTask(this, finalWanIp, finalIsp));
                break;
            }
            // The log splits uri into uri >> 8 and its low byte; example: uri 0x1234 logs 18 and
            // 52. The whole event object goes to TransmitTask.
            case 10002: {
                LoginEvent.ETLoginTransmitData event = new LoginEvent.ETLoginTransmitData();
                event.unmarshal(payload);

                YLog.info(this, "[call] MediaVideoImp.onTransmit uri:%d %d", event.uri >> 8, event.uri & 0xFF);
                submitTask(new TransmitTask(this, event));
                break;
            }
            case 10004: {
                LoginEvent.ETSpecApType event = new LoginEvent.ETSpecApType();
                event.unmarshal(payload);
                int type = event.type;
                YLog.info(this, "[call] MediaVideoImp.onServiceType %d", type);
                submitTask(new ServiceTypeTask(this, type));
                break;
            }
            // The media-side receive time is read first, before any unmarshalling, so it marks
            // arrival as closely as this method can. The stamp comes from a second unmarshall of
            // the event's binData.
            case 10005: {
                long mediaRecvRspStamp = System.currentTimeMillis();

                LoginEvent.ETLoginPingSdkWithDataBinRes event = new LoginEvent.ETLoginPingSdkWithDataBinRes();
                event.unmarshall(payload);

                MessageTypes.Stamp stamp = new MessageTypes.Stamp();
                stamp.unmarshall(event.binData);
                final int p_stamp = stamp.stamp;
                final long p_signalJavaRecvReqStamp = event.reqTime;
                final long p_signalCppRecvReqStamp = event.cppRecvTime;
                final long p_signalJavaRecvRspStamp = event.resTime;
                final long p_mediaJavaRecvRspStamp = mediaRecvRspStamp;
                final int p_pro_ipv6 = event.apIp;
                final int p_st_wan = event.apLinkStatus;
                final int p_delay = event.rtt;
                final int p_packetLossRate = event.recvTime;
                final boolean p_isLs = event.noRes;
                // channelJoined is sampled now, at dispatch, rather than when PingResTask runs.
                final boolean p_isJoined = channelJoined;

                submitTask(new PingResTask(this, p_stamp, p_signalJavaRecvReqStamp, p_signalCppRecvReqStamp, p_signalJavaRecvRspStamp, p_mediaJavaRecvRspStamp, p_pro_ipv6,
                                p_st_wan, p_delay, p_packetLossRate, p_isLs, p_isJoined));
                break;
            }
            }
        } else if (mType == 1) {
            // session events
            switch (eType) {
            // Kick-off notice: the move happens only when the notice names this user's uid and
            // toCh is neither 0 nor -1; changeSubchannel then gets toCh as its first argument and
            // data.sid as its second.
            case 10016: {
                SessEvent.ETSessKickoff data = new SessEvent.ETSessKickoff();
                data.unmarshall(payload);
                YLog.info(this, "[call] onSessKickOffInfo %d %d %d %d %d %d", data.uid, data.sid, data.admin, data.toCh, data.secs, data.kickType);

                // check if I was kickoff
                LoginData loginData = LoginData.getInstance();

                if (data.toCh != 0 && data.toCh != -1 && loginData.getUid() == data.uid) {
                    changeSubchannel(data.toCh, data.sid);
                }
                break;
            }
            case 10031: {
                SessEvent.ETSessProtoPacket event = new SessEvent.ETSessProtoPacket();
                event.unmarshall(payload);
                YLog.info(this, "[sigMod] MediaVideoImp.onSessProtoPacket uri:%d %d", event.uri >> 8, event.uri & 0xFF);

                submitTask(new SessProtoTask(this, event));
                break;
            }
            // Moves the session to event.pid with sub id 0.
            case 10014: {
                SessEvent.ETSessTuoRen event = new SessEvent.ETSessTuoRen();
                event.unmarshall(payload);
                changeSubchannel(event.pid, 0);
                break;
            }
            // Join response: channelJoined follows the success flag in both outcomes. A failure
            // unprepares only when its ids match the cached rootSid and subSid, so a failed join
            // for another channel leaves the current preparation in place.
            case 10001: {
                SessEvent.ETSessJoinRes event = new SessEvent.ETSessJoinRes();
                event.unmarshall(payload);
                synchronized (this) {
                    channelJoined = event.mSuccess;
                }
                if (event.mSuccess) {
                    onJoinRes(event.mRootSid, event.mSubSid);
                } else {
                    YLog.info(this, "[call] join channel failed");
                    if (rootSid == event.mRootSid && subSid == event.mSubSid) {
                        YLog.info(this, "[call] join channel failed,unprepare");
                        unprepare();
                    }
                }
                break;
            }
            // Folder change with result 200 switches the session to mSid with sub id 0; other
            // results are ignored.
            case 39: {
                SessEvent.ETChangeFolderRes event = new SessEvent.ETChangeFolderRes();
                event.unmarshall(payload);
                if (event.mRes == 200) {
                    changeSubchannel(event.mSid, 0);
                }
                break;
            }
            }
        }

        else if (mType == 4) {
            // service events
            switch (eType) {
            // Only the raw mData bytes reach the session; mSvcType appears only in the log.
            case 1: {
                SvcEvent.ETSvcData event = new SvcEvent.ETSvcData();
                event.unmarshall(payload);

                byte[] data = event.mData;
                YLog.info(this, "[call] MediaVideoImp.onSignalSvcData");
                submitTask(new SignalSvcDataTask(this, data));

                YLog.info(this, "[call] onSvcData %d", event.mSvcType);
                break;
            }
            case 4: {
                SvcEvent.ETSvcChannelState event = new SvcEvent.ETSvcChannelState();
                event.unmarshall(payload);

                // Only CHANNEL_CONNECTED is forwarded. Every other state is only logged.
                if (event.state == SvcEvent.ETSvcChannelState.CHANNEL_CONNECTED) {
                    YLog.info(this, "[call] MediaVideoImp.onServiceLinkConnected");
                    submitTask(new ServiceLinkTask(this));
                } else {
                    YLog.info(this, "[call] onServiceLinkState %d", event.state);
                }
                break;
            }
            }
        }
    }

    /**
     * Works out a network type on the caller's thread, reads the IMSI, then posts the real session
     * prepare with those values. flag is 0 from onJoinRes and joinMedia and 1 from join. Example:
     * an available Wi-Fi network gives 0, mobile gives 1, no active network gives 2, and a missing
     * context or ConnectivityManager leaves 127.
     */
    private void prepareChannel(final long uid, final long rootSid, final long subSid, final byte[] cookie, final int wanIp, final int isp,
            final int flag) {
        // 0: wifi, 1: mobile, 2: no network, 127: other or unknown
        int netType = 127;
        Context context = protoMgr.getAppContext();
        if (null != context) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectionManager != null) {
                NetworkInfo netinfo = connectionManager.getActiveNetworkInfo();
                // A null or unavailable active network counts as no network, value 2.
                if (null != netinfo && netinfo.isAvailable()) {
                    int networkType = netinfo.getType();

                    if (networkType == ConnectivityManager.TYPE_MOBILE) {
                        netType = 1;
                    } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                        netType = 0;
                    } else {
                        netType = 127;
                    }
                } else {
                    netType = 2;
                }
            }
        }

        // 0 when the IMSI cannot be read; see getImsi.
        final long imsi = getImsi();
        YLog.info(this, "[call] MediaVideoImp.prepare %d %d %d %d %d", uid, rootSid, subSid, netType, imsi);
        final int ntype = netType;
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.prepare(uid, rootSid, subSid, cookie, wanIp, isp, ntype, imsi, flag);
                    // Marked prepared once prepare has been called, whether it returned true or
                    // false.
                    mediaStateHelper.setPrepared(true);
                    YLog.info(this, "[call] prepare result %b", ret);

                } else {
                    YLog.info(this, "[call] MediaVideoImp.prepare mChannelSession is null");

                }
            }
        });
    }

    /**
     * Posted, so it runs after every task already queued, including a prepare posted earlier.
     */
    private void unprepare() {
        YLog.info(this, "[call] MediaVideoImp.unprepare");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.Unprepare();
                    YLog.debug(this, "unprepare result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.unprepare mChannelSession is null");
                }
            }
        });
    }

    /**
     * Queued like the other session commands; the result is only logged, so the caller learns
     * nothing of a failure.
     */
    @Override
    public void switchVoice(final boolean onOff) {
        YLog.info(this, "[call] MediaVideoImp.switchVoice %b", onOff);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.switchChannelVoice(onOff);
                    YLog.debug(this, "switch channel voice result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
                }
            }
        });
    }
    
    /**
     * mode is passed to the session unchanged; the result is only logged at debug level.
     */
    @Override
    public void diagnoseAudio(final int mode) {
        YLog.info(this, "[call] MediaVideoImp.diagnoseAudio %d", mode);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.diagnoseAudioIssue(mode);
                    YLog.debug(this, "diagnose audio result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.diagnoseAudio mChannelSession is null");
                }
            }
        });
    }

    /**
     * isMute is forwarded unchanged as an int to switchVoiceByUid on the work thread.
     */
    @Override
    public void muteAudioByUid(final long uid, final int isMute) {
        YLog.info(this, "[call] MediaVideoImp.switchVoice %d %b", uid, isMute);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {

                    boolean ret = channelSession.switchVoiceByUid(uid, isMute);
                    YLog.debug(this, "switch channel voice result %b", ret);

                } else {
                    YLog.info(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
                }
            }
        });
    }

    /**
     * Shared by the three session-event cases that move the user; runs on the work thread and only
     * logs the result.
     */
    private void changeSubchannel(final long sid, final long subSid) {
        YLog.info(this, "[call] MediaVideoImp.channgeSubchannel %d %d", sid, subSid);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.switchSubChannel(sid, subSid);
                    YLog.debug(this, "channge subchannel result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.channgeSubchannel mChannelSession is null");
                }
            }
        });
    }
    
    /**
     * After the open attempt, reports the mic state to the registered Handlers as message 203: 1
     * when openMicphone succeeded, 2 when it failed. The message is sent from the work thread.
     */
    @Override
    public void openMic() {
        YLog.info(this, "[call] MediaVideoImp.openMic");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.openMicphone();
                    YLog.debug(this, "openMicphone result %b", ret);
                    // 1: mic opened, 2: mic closed
                    int code = ret ? 1 : 2;
                    sendMessage(203, new MicStateEvent(code));
                } else {
                    YLog.info(this, "[call] MediaVideoImp.openMic mChannelSession is null");
                }
            }
        });
    }
    
    @Override
    public void closeMic() {
        YLog.info(this, "[call] MediaVideoImp.closeMic");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.closeMicphone();
                    YLog.debug(this, "closeMicphone result %b", ret);
                    // Mapping is the reverse of openMic: a successful close reports 2, and a
                    // failed close reports 1, the mic-open code.
                    int code = ret ? 2 : 1;
                    sendMessage(203, new MicStateEvent(code));
                } else {
                    YLog.info(this, "[call] MediaVideoImp.closeMic mChannelSession is null");
                }
            }
        });
    }
    
    /**
     * Sends the same message 203, built from the session's current mic state instead of from an
     * action's result.
     */
    @Override
    public void queryMicState() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.isMicphoneOpened();
                    int code = ret ? 1 : 2;
                    sendMessage(203, new MicStateEvent(code));
                } else {
                    YLog.info(this, "[call] MediaVideoImp.queryMicState mChannelSession is null");
                }
            }
        });
    }

    /**
     * Acts directly on the system AudioManager, not on the session, so it needs a successful init
     * but no session.
     */
    @Override
    public void setAudioMode(boolean isSpeakerMode) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.setAudioMode.");
            return;
        }

        AudioManager am = (AudioManager) protoMgr.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (isSpeakerMode) {
            am.setSpeakerphoneOn(true);
        } else {
            am.setSpeakerphoneOn(false);
        }
    }

    /**
     * Synchronous under this lock; ignored with a log when init failed or the session does not
     * exist yet.
     */
    @Override
    public void setGPUImageFilter(final yy.co.cyberagent.android.gpuimage.GPUImageFilter filter) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
            return;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
                return;
            } else {
                channelSession.setGPUImageFilter(filter);
            }
        }
    }

    /**
     * Static call on CameraClient; it checks neither init nor the session.
     */
    @Override
    public void enableGpuRender(boolean enable) {
        CameraClient.enableGpuRender(enable);
    }

    /**
     * Changes only the Wi-Fi poll period: 20000 ms when isGround is true, 5000 ms otherwise.
     * onAppBackground passes true when the app moves to the background.
     */
    @Override
    public void updateByAppGround(boolean isGround) {
        if(isGround) {
            updateIntervalMs = 20000;
        }else {
            updateIntervalMs = 5000;
        }
    }

    /**
     * Unlike enableGpuRender, this goes through the session, so it needs a successful init and an
     * existing session.
     */
    @Override
    public void switchGpuRender(boolean enable) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
            return;
        }
        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
                return;
            } else {
                channelSession.switchGpuRender(enable);
            }
        }
    }

    /**
     * Synchronous, so the view is attached before the call returns; the result is only logged.
     */
    @Override
    public void addVideoView(YVideoView videoView) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
            return;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
                return;
            } else {
                boolean ret = channelSession.addVideoView(videoView);
                YLog.info(this, "[call] MediaVideoImp.addVideoView result %b", ret);
            }
        }
    }

    @Override
    public void removeVideoView(YVideoView videoView) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.removeVideoView.");
            return;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.removeVideoView failed, mChannelSession is null");
                return;
            } else {
                boolean ret = channelSession.removeVideoView(videoView);
                YLog.info(this, "[call] MediaVideoImp.removeVideoView result %b", ret);
            }
        }
    }

    /**
     * Dispatches on view type: a GLView contributes its RenderFrameBuffer, an SFView is added as a
     * YVideoView, and any other type is ignored. The casts rely on GLView views being YGLVideoView
     * and SFView views being YVideoView.
     */
    @Override
    public void addSpVideoView(YSpVideoView spVideoView) {
    	if (YSpVideoView.ViewType.GLView == spVideoView.getViewType()) {
            this.addRenderFrameBuffer(((YGLVideoView)spVideoView).getRenderFrameBuffer());
		}else if (YSpVideoView.ViewType.SFView == spVideoView.getViewType()) {
	        this.addVideoView((YVideoView)spVideoView);
		}
	}

	/**
	 * Mirror of addSpVideoView with the same type dispatch and the same cast assumptions.
	 */
	@Override
	public void removeSpVideoView(YSpVideoView spVideoView) {
        if (YSpVideoView.ViewType.GLView == spVideoView.getViewType()) {
            this.removeRenderFrameBuffer(((YGLVideoView)spVideoView).getRenderFrameBuffer());
        }else if (YSpVideoView.ViewType.SFView == spVideoView.getViewType()) {
            this.removeVideoView((YVideoView)spVideoView);
        }
    }
    
    /**
     * The log shows only the low 32 bits of userGroupId and the high 32 bits of streamId; example:
     * streamId 0x0000000500000001 logs 5. The full 64-bit values go to openVideoStream.
     */
    @Override
    public void startVideo(final long userGroupId, final long streamId) {
        YLog.info(this, "[call] MediaVideoImp.startVideo %d %d", (int)userGroupId, (int)(streamId >> 32));

        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.openVideoStream(userGroupId, streamId);
                    YLog.debug(this, "startVideo streamid: %d result %b", streamId, ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.startVideo mChannelSession is null");
                }
            }
        });
    }

    /**
     * Same id logging as startVideo; the stream is closed on the work thread.
     */
    @Override
    public void stopVideo(final long userGroupId, final long streamId) {
        YLog.info(this, "[call] MediaVideoImp.stopVideo %d %d", (int)userGroupId, (int)(streamId >> 32));
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.closeVideoStream(userGroupId, streamId);
                    YLog.debug(this, "closeVideoStream result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.stopVideo mChannelSession is null");
                }
            }
        });
    }
    
    /**
     * Both values are forwarded unchanged; there is no result to log.
     */
    @Override
    public void changeCodeRate(final int flag, final int appId) {
        YLog.info(this, "[call] MediaVideoImp.changeCodeRate:%d appid:%d", flag, appId);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.changeCodeRate(flag, appId);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.changeCodeRate mChannelSession is null");
                }
            }
        });
    }

    /**
     * meta is captured by reference, not copied, before the task is posted.
     */
    @Override
    public void notifyRtmpStream(final int appId, final boolean start, final Map<String, String> meta) {
        YLog.info(this, "[call] MediaVideoImp.notifyRtmpStream:appid:%d, %s", appId, (start ? "start" : "stop"));
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.notifyRtmpStream(appId, start, meta);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.notifyRtmpStream mChannelSession is null");
                }
            }
        });
    }

    /**
     * Runs on the work thread and needs both the interface and the session. It updates the Wi-Fi
     * poll period, then tells the native interface which way the app moved.
     */
    @Override
    public void onAppBackground(final boolean isSwitchedToBackground) {
        YLog.info(this, "[call] MediaVideoImp.onAppBackground %d", isSwitchedToBackground);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (mediaInterface == null || channelSession == null) {
                    YLog.info(this, "[call] MediaVideoImp.onAppBackground mMediaInterface is null");
                    return;
                }
                try {
                    updateByAppGround(isSwitchedToBackground);
                    if (isSwitchedToBackground) {
                        mediaInterface.handleAppBackgroundEvent();
                    } else {
                        mediaInterface.handleAppForegroundEvent();
                    }
                } catch (UnsatisfiedLinkError e) {
                    // An UnsatisfiedLinkError from the native call is handed to the session
                    // instead of propagating out of the task.
                    channelSession.onCatchError("MediaVideoImp.onAppBackground", e);
                }
            }
        });
    }

    /**
     * A null set becomes an empty LinkedHashSet, so both the size log and the session get a
     * non-null set.
     */
    @Override
    public void startVideoServerRecord(final int appId, final int mode, final String businessId, final Set<Long> willRecordUdis) {
        final Set<Long> _willRecordUdis = null != willRecordUdis ? willRecordUdis : new LinkedHashSet<Long>();
        YLog.info(this, "[call] MediaVideoImp.startVideoServerRecord appid:%d businessId %s mode %d udiCnt %d", appId, businessId, mode,
                        _willRecordUdis.size());
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.startVideoServerRecord(appId, businessId, mode, _willRecordUdis);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.startVideoServerRecord mChannelSession is null");
                }
            }
        });
    }

    /**
     * Only appId is needed to stop; the call runs on the work thread.
     */
    @Override
    public void stopVideoServerRecord(final int appId) {
        YLog.info(this, "[call] MediaVideoImp.stopVideoServerRecord appid:%d", appId);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.stopVideoServerRecord(appId);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.stopVideoServerRecord mChannelSession is null");
                }
            }
        });
    }

    /**
     * Posts the session join with the current uid. When config key 320 reads 1, it also sets
     * config 304 and prepares at once with the given ids and flag 1, without waiting for the join
     * response.
     */
    @Override
    public void join(final long sid, final long subSid) {
        YLog.info(this, "[call] MediaVideoImp.join");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    LoginData loginData = LoginData.getInstance();
                    channelSession.join(loginData.getUid(), sid, subSid);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.join mChannelSession is null");
                }
            }
        });
        // getConfig returns -1 before init succeeds or while no session exists, and then this
        // early prepare is skipped.
        if (getConfig(320) == 1) {
            LoginData loginData = LoginData.getInstance();
            
            boolean useDisguise = NetworkTypeHelper.shouldUseDisguise() || NetworkTypeHelper.shouldForceDisguise();
            Map<Integer, Integer> param = new HashMap<Integer, Integer>();
            param.put(304, useDisguise ? 1 : 0);
            setConfigs(0, param);
            prepareChannel(loginData.getUid(), sid, subSid, loginData.getCookie(), wanIp, isp, 1);
        }
    }

    /**
     * Repeats the post-join steps with the ids cached by onJoinRes; it does nothing until a
     * successful join response has arrived since the last init or deInit. Flag 0 matches
     * onJoinRes.
     */
    @Override
    public void joinMedia() {
        YLog.info(this, "[call] MediaVideoImp.joinMedia");
        synchronized (this) {
            if (!joined) {
                YLog.info(this, "[call] MediaVideoImp.joinMedia not in channel");
                return;
            }
        }

        LoginData loginData = LoginData.getInstance();
        // subscribe push svctype
        subscribeMediaSvc();

        // check network type to enable disguise
        boolean useDisguise = NetworkTypeHelper.shouldUseDisguise() || NetworkTypeHelper.shouldForceDisguise();
        Map<Integer, Integer> param = new HashMap<Integer, Integer>();
        param.put(304, useDisguise ? 1 : 0);
        setConfigs(0, param);

        prepareChannel(loginData.getUid(), rootSid, subSid, loginData.getCookie(), wanIp, isp, 0);
    }

    /**
     * The unsubscription is sent at once from the caller's thread. On the work thread the
     * unprepare task is posted before the leave task, so Unprepare runs first. The leave task
     * reads rootSid and subSid when it runs, not when leave is called.
     */
    @Override
    public void leave() {
        YLog.info(this, "[call] MediaVideoImp.leave");

        // svctype
        int[] type = {48, 49};
        // Cancels the same pair of service types that subscribeMediaSvc subscribes to.
        SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(type);
        protoMgr.getSvc().sendRequest(req);

        YLog.info(this, "[call] MediaVideoImp.unsubscribeMediaSvcType subcribe svcType 48,49");
        unprepare();

        synchronized (this) {
            channelJoined = false;
        }
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    LoginData loginData = LoginData.getInstance();
                    channelSession.leave(loginData.getUid(), rootSid, subSid);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.leave mChannelSession is null");
                }
            }
        });
    }

    /**
     * Synchronous under this lock; with no session the callback is dropped and only logged.
     */
    @Override
    public void setVideoLiveCallback(CameraStatusObserver handler) {
        synchronized (this) {
            if (channelSession != null) {
                channelSession.setVideoLiveCallback(handler);
            } else {
                YLog.info(this, "[call] MediaVideoImp.setVideoLiveCallback mChannelSession is null");
            }
        }
    }

    /**
     * Passes the global YYApp.gContext, not the protocol manager's context, together with the
     * quality value.
     */
    @Override
    public void videoLivePrepare(final int videoQuility) {
        YLog.info(this, "[call] MediaVideoImp.videoLivePrepare %d", videoQuility);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.videoLivePrepare(YYApp.gContext, videoQuility);
                    YLog.debug(this, "videoLivePrepare result %b, quality %d", ret, videoQuility);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
                }
            }
        });
    }

    /**
     * Converts arguments on the caller's thread before posting: camera is 0 for FACING_BACK and 1
     * for any other type, and orientation maps ROTATION_0/90/180/270 to degrees, anything else to
     * 0. Example: a non-back camera with ROTATION_270 sends camera 1 and orientation 270.
     */
    @Override
    public void videoLivePrepareCustom(final int w, final int h, final int fps, final int bitRate, final int encode, final Constant.CameraType type, final Constant.RotationAngle orientation) {
        YLog.info(this, "[call] MediaVideoImp.videoLivePrepare Cuctom w-h %d %d fps %d bitRate %d encode %d, already post into work thread.", w, h, fps,
                        bitRate, encode);
        final int camera = (type == Constant.CameraType.FACING_BACK) ? 0 : 1;
        int orientation_ = 0;
        switch (orientation) {
        case ROTATION_0:
            orientation_ = 0;
            break;
        case ROTATION_90:
            orientation_ = 90;
            break;
        case ROTATION_180:
            orientation_ = 180;
            break;
        case ROTATION_270:
            orientation_ = 270;
            break;
        default:
            orientation_ = 0;
            break;
        }
        final int sensorRenderOrientation = orientation_;
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.videoLivePrepareCustom(YYApp.gContext, w, h, fps, bitRate, encode, camera, sensorRenderOrientation);
                    YLog.debug(this, "videoLivePrepare result %b, quality Custom", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
                }
            }
        });
    }

    @Override
    public void videoLiveClose() {
        YLog.info(this, "[call] MediaVideoImp.videoLiveClose");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.videoLiveClose();
                    YLog.info(this, "videoLiveClose result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.videoLiveClose mChannelSession is null");
                }
            }
        });
    }

    /**
     * The switch is queued and the method returns false at once without waiting for the result.
     */
    @Override
    public boolean switchCamera(final int toBackCamera) {
        YLog.info(this, "[call] MediaVideoImp.switchCamera %d", toBackCamera);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.switchCamera(toBackCamera);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.switchCamera mChannelSession is null");
                }
            }
        });
        return false;
    }

    /**
     * Synchronous; returns false without a successful init or a session, otherwise the session's
     * result.
     */
    @Override
    public boolean setCameraTorchMode(int is_autofocus) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.setCameraTouchMode.");
            return false;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.setCameraTouchMode failed, mChannelSession is null");
                return false;
            } else {
                return channelSession.setCameraTorchMode(is_autofocus);
            }
        }
    }

    /**
     * Synchronous; returns false without a successful init or a session, otherwise the session's
     * result.
     */
    @Override
    public boolean setVideoWaterMark(byte[] waterMarkImgData, int alphaperc, int rotation) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
            return false;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
                return false;
            } else {
                return channelSession.setVideoWaterMark(waterMarkImgData, alphaperc, rotation);
            }
        }
    }

    /**
     * Same checks as setVideoWaterMark, adding size and origin for the session.
     */
    @Override
    public boolean setVideoWaterMarkWithOrigin(byte[] waterMarkImgData, int alphaperc, int rotation, int width, int height, Constant.WaterMarkOrigin origin) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
            return false;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
                return false;
            } else {
                return channelSession.setVideoWaterMarkWithOrigin(waterMarkImgData, alphaperc, rotation, width, height, origin);
            }
        }
    }

    /**
     * appIdToPublish is logged again with the result once the work thread has run the call.
     */
    @Override
    public void videoLiveStart(final int appIdToPublish) {
        YLog.info(this, "[call] MediaVideoImp.videoLiveStart app %d", appIdToPublish);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.videoLiveStart(appIdToPublish);
                    YLog.info(this, "MediaVideoImp.videoLiveStart result %b, app %d", ret, appIdToPublish);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.videoLiveStart mChannelSession is null");
                }
            }
        });
    }

    /**
     * Same pattern as videoLiveStart; the result is only logged.
     */
    @Override
    public void videoLiveStop(final int appIdPublished) {
        YLog.info(this, "[call] MediaVideoImp.videoLiveStop");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.videoLiveStop(appIdPublished);
                    YLog.info(this, "videoLiveStop result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.videoLiveStop mChannelSession is null");
                }
            }
        });
    }

    /**
     * All parameters are forwarded unchanged on the work thread; the result is only logged.
     */
    @Override
    public void setFlvParam(final int appid, final long flvSid, final int profileId, final int encId, final String url, final int gop, final int asp) {
        YLog.info(this, "[call] MediaVideoImp.setFlvParam");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.setFlvParam(appid, flvSid, profileId, encId, url, gop, asp);
                    YLog.info(this, "setFlvParam result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setFlvParam mChannelSession is null");
                }
            }
        });
    }

    /**
     * url and streamId are forwarded unchanged; the result is only logged.
     */
    @Override
    public void startRtmpPublish(final int appId, final String url, final String streamId) {
        YLog.info(this, "[call] MediaVideoImp.startRtmpPublish");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.startRtmpPublish(appId, url, streamId);
                    YLog.info(this, "startRtmpPublish result %b.", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.startRtmpPublish mChannelSession is null");
                }
            }
        });

    }

    /**
     * flvChannel and groupId are forwarded unchanged; the result is only logged.
     */
    @Override
    public void changeVideoBroadCastGroup(final int flvChannel, final long groupId) {
        YLog.info(this, "[call] MediaVideoImp.changeVideoBroadcastGroup");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.changeVideoBroadCastGroup(flvChannel, groupId);
                    YLog.info(this, "changeVideoBroadCastGroup result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.changeVideoBroadcastGroup mChannelSession is null");
                }
            }
        });
    }

    /**
     * A null map becomes an empty HashMap, so the session never gets null.
     */
    @Override
    public void setChannelMetaData(final int appId, Map<Long, MediaInvoke.ChannelMetaData> data) {
        final Map<Long, MediaInvoke.ChannelMetaData> _data = data == null ? new HashMap<Long, MediaInvoke.ChannelMetaData>() : data;
        YLog.info(this, "[call] MediaVideoImp.setChannelMetaData");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    boolean ret = channelSession.setChannelMetaData(appId, _data);
                    YLog.info(this, "setChannelMetaData result %b", ret);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setChannelMetaData mChannelSession is null");
                }
            }
        });
    }

    /**
     * Synchronous like addVideoView; addSpVideoView uses it for GL views.
     */
    @Override
    public void addRenderFrameBuffer(RenderFrameBuffer renderFrameBuffer) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.addRenderFrameBuffer.");
            return;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.addRenderFrameBuffer failed, mChannelSession is null");
                return;
            } else {
                channelSession.addRenderFrameBuffer(renderFrameBuffer);
                YLog.info(this, "[call] MediaVideoImp.addRenderFrameBuffer mChannelSession is null");
            }
        }
    }

    /**
     * Synchronous counterpart of addRenderFrameBuffer, used by removeSpVideoView for GL views.
     */
    @Override
    public void removeRenderFrameBuffer(RenderFrameBuffer renderFrameBuffer) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.removeRenderFrameBuffer.");
            return;
        }

        synchronized (this) {
            if (channelSession == null) {
                YLog.error(this, "[call] MediaVideoImp.removeRenderFrameBuffer failed, mChannelSession is null");
                return;
            } else {
                channelSession.removeRenderFrameBuffer(renderFrameBuffer);
                YLog.info(this, "[call] MediaVideoImp.removeRenderFrameBuffer ");
            }
        }
    }

    /**
     * One recorder at a time: an existing one is stopped on the file it was started with, then a
     * new FileRecorder starts on recfile with no listener. recorderFile keeps the name for that
     * later stop.
     */
    @Override
    public void startRecorderAudio(String recfile) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.startRecorderAudio1.");
            return;
        }

        if (null == recfile) {
            YLog.info(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
            return;
        }
        YLog.info(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + recfile);
        if (null != recorder) {
            recorder.stopRecordToFile(recorderFile);
        }
        recorder = new FileRecorder();
        recorderFile = recfile;
        recorder.startRecordToFile(0, recfile, null);

        YLog.info(this, "[call] MediaVideoImp.startRecorderAudio ok");
    }

    /**
     * Same as the one-argument form except that listener is passed to startRecordToFile.
     */
    @Override
    public void startRecorderAudio(String recfile, FileRecorder.IRecordLocalFileListener listener) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.startRecorderAudio2.");
            return;
        }
        if (null == recfile) {
            YLog.info(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
            return;
        }
        YLog.info(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + recfile);
        if (null != recorder) {
            recorder.stopRecordToFile(recorderFile);
        }
        recorder = new FileRecorder();
        recorderFile = recfile;
        recorder.startRecordToFile(0, recfile, listener);

        YLog.info(this, "[call] MediaVideoImp.startRecorderAudio ok");
    }

    /**
     * Stops on the file name given here, not on recorderFile, then drops the recorder so the next
     * start skips its stop step.
     */
    @Override
    public void stopRecorderAudio(String recfile) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.stopRecorderAudio.");
            return;
        }

        if (null == recfile) {
            YLog.info(this, "[call] MediaVideoImp.stopRecorderAudio error because fileName is null ");
            return;
        }
        if (null == recorder) {
            YLog.info(this, "[call] MediaVideoImp.stopRecorderAudio error because mRecorder is null ");
            return;
        }
        YLog.info(this, "[call] MediaVideoImp.stopRecorderAudio fileName: " + recfile);
        recorder.stopRecordToFile(recfile);
        recorder = null;

        YLog.info(this, "[call] MediaVideoImp.stopRecorderAudio ok");
    }

    /**
     * Stops playback but keeps the player object in place.
     */
    @Override
    public void stopPlayAudio() {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.stopPlayAudio.");
            return;
        }

        if (null == player) {
            YLog.info(this, "[call] MediaVideoImp.startPlayAudio error because mPlayer is null ");
            return;
        }
        YLog.info(this, "[call] MediaVideoImp.stopPlayAudio ");
        player.stopPlayback();

        YLog.info(this, "[call] MediaVideoImp.stopPlayAudio ok");
    }

    /**
     * Any current player is stopped and replaced by a new FilePlayer(0); the session callback is
     * attached after playback has started.
     */
    @Override
    public void startPlayAudio(String recfile) {
        if (!sInitialized) {
            YLog.error(this, "[call] library failed, MediaVideoImp.startPlayAudio.");
            return;
        }

        if (null == recfile) {
            YLog.info(this, "[call] MediaVideoImp.startPlayAudio error because fileName is null ");
            return;
        }
        YLog.info(this, "[call] MediaVideoImp.startPlayAudio fileName: " + recfile);
        if (null != player) {
            player.stopPlayback();
        }
        player = new FilePlayer(0);
        player.startPlayback(recfile);
        player.setChannelSessionCallback(channelCallback);

        YLog.info(this, "[call] MediaVideoImp.startPlayAudio ok");
    }

    /**
     * configs is captured by reference and applied on the work thread after the tasks already
     * queued.
     */
    @Override
    public void setConfigs(final int module, final Map<Integer, Integer> configs) {
        YLog.info(this, "[call] MediaVideoImp.setConfigs");
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.setConfigs(module, configs);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setConfigs mChannelSession is null");
                }
            }
        });
    }

    /**
     * Synchronous read; -1 both before init succeeds and while no session exists.
     */
    @Override
    public int getConfig(int key) {
        if (!sInitialized) {
            YLog.error(this, "library failed, MediaVideoImp.getCommonConfig.");
            return -1;
        }
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.getConfig(key);
            } else {
                YLog.info(this, "[call] MediaVideoImp.getConfig mChannelSession is null");
                return -1;
            }
        }
    }

    /**
     * Returns -1 without a successful init or a session, and for any key not listed. Example: 201
     * gives 0, 221 gives 1, 100 is read from the session, 300 gives -1.
     */
    @Override
    public int getRunningData(int key) {
        if (!sInitialized) {
            YLog.error(this, "library failed, MediaVideoImp.getInnerRunData.");
            return -1;
        }
        synchronized (this) {
            if (channelSession != null) {
                // only key 100 is asked from the session, the others have fixed answers
                switch (key) {
                case 200: {
                    return 1;
                }
                case 201:
                case 202:
                case 203: {
                    return 0;
                }
                case 220:
                case 221:
                case 222:
                case 223: {
                    return 1;
                }
                case 100: {
                    return channelSession.getRunningData(key);
                }
                }
                return -1;
            } else {
                YLog.info(this, "[call] MediaVideoImp.getInnerRunData mChannelSession is null");
                return -1;
            }
        }
    }

    /**
     * type is forwarded unchanged to the session on the work thread.
     */
    @Override
    public void onNetworkStateChange(final int type)
    {
        YLog.info(this, "[call] MediaVideoImp.onNetworkStateChange %d", type);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.onNetworkStateChange(type);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.onNetworkStateChange mChannelSession is null");
                }
            }
        });
    }

    /**
     * Forwarded on the work thread without any log line.
     */
    @Override
    public void notifyPlayStatus(final long uidfil, final long sidfil, final int sState) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.notifyPlayStatus(uidfil, sidfil, sState);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.notifyPlayStatus mChannelSession is null");
                }
            }
        });
    }

    /**
     * Sends message 119 with a new EncodeSlowEvent to the Handlers, on the calling thread.
     */
    @Override
    public void notifyEncodeSlow(float encodeslowrate) {
        sendMessage(119, new EncodeSlowEvent());
    }

    /**
     * Sends message 130 with a new EncoderCreateEvent, on the calling thread.
     */
    @Override
    public void notifyEncoderCreateResult(boolean successful) {
        sendMessage(130, new EncoderCreateEvent());
    }

    /**
     * Sends message 120 with a new HardwareCodecEvent, on the calling thread.
     */
    @Override
    public void notifyHardwareCodecConfigured(boolean isVideoEncoderHardware, boolean isVideoDecoderHardware, boolean isAudioEncoderHardware, boolean isAudioDecoderHardware) {
        sendMessage(120, new HardwareCodecEvent());
    }
    
    /**
     * Sends message 126 with a new FirstFrameEvent, on the calling thread.
     */
    @Override
    public void onFirstFrameRenderNotify(long UserGroupid1, long UserGroupid_Sub1, long sid, long uid, int iRes) {
        sendMessage(126, new FirstFrameEvent());
    }

    /**
     * Replaces, on the work thread, the callback MediaInitTask installed.
     */
    @Override
    public void setChannelSessionCallback(final MediaEventHandler cb) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.setChannelSessionCallback(cb);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setChannelSessionCallback mChannelSession is null");
                }
            }
        });
    }

    

    /**
     * Returns the subscriber ID parsed as a long, or 0 when there is no context, no
     * TelephonyManager, a null or empty ID, or any Exception, such as a parse or permission
     * failure.
     */
    private long getImsi() {
        String sIMSI;
        long imsi = 0;
        try {
            Context context = protoMgr.getAppContext();
            if (context == null)
                return imsi;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager == null)
                return imsi;

            sIMSI = telephonyManager.getSubscriberId();
            // Long.parseLong throws on any non-digit text; the catch below turns that into 0.
            if (null != sIMSI && !sIMSI.isEmpty()) {
                imsi = Long.parseLong(sIMSI);
            } else {
                imsi = 0;
            }
        } catch (Exception e) {
            YLog.info(this, "[call] getImsi exception %s", e.getMessage());
            imsi = 0;
        }

        return imsi;
    }

    /**
     * Returns null when the context or WifiManager is missing or any Exception is thrown; a null
     * result ends the polling in wifiInfoTask.
     */
    public WifiInfo getWifiInfo() {
        try {
            Context context = protoMgr.getAppContext();
            if (context == null)
                return null;

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null)
                return null;

            return wifi.getConnectionInfo();
        } catch (Exception e) {
            YLog.info(this, "[call] getWifiInfo exception %s", e.getMessage());
            return null;
        }
    }

    /**
     * Passes 2 as the third argument of encodedVideoLiveStart, between payloadType and width; the
     * other values are forwarded unchanged.
     */
    @Override
    public void startEncodedVideoLive(final int sampleRate, final int payloadType, final int width, final int height, final int fps, final int bitrate) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    YLog.info(this, "[call] MediaVideoImp.StartEncodedVideo %d %d w-h(%d %d) framerate %d bitrate %d", sampleRate, payloadType, width, height, fps,
                                    bitrate);
                    channelSession.encodedVideoLiveStart(sampleRate, payloadType, 2, width, height, fps, bitrate);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.startEncodedVideoLive mChannelSession is null");
                }
            }
        });
    }

    @Override
    public void stopEncodedVideoLive(final int sampleRate) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    YLog.info(this, "[call] MediaVideoImp.stopEncodedVideoLive %d", sampleRate);
                    channelSession.encodedVideoLiveStop(sampleRate);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.stopEncodedVideoLive mChannelSession is null");
                }
            }
        });
    }

    /**
     * Silent when no session exists: the frame is dropped without a log line, as in the other push
     * methods here.
     */
    @Override
    public void pushEncodedVideoData(final GlProgram program) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.pushEncodedVideoData(program);
                }
            }
        });
    }

    /**
     * The log line is written on the work thread, only when a session exists.
     */
    @Override
    public void startEncodedAudioLive(final int sampleRate, final int channelCount) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    YLog.info(this, "[call] MediaVideoImp startEncodedAudioLive %d,%d ", sampleRate, channelCount);
                    channelSession.encodedAudioLiveStart(sampleRate, channelCount);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.startEncodedAudioLive mChannelSession is null");
                }
            }
        });
    }

    /**
     * The log line is written on the work thread, only when a session exists.
     */
    @Override
    public void stopEncodedAudioLive() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    YLog.info(this, "[call] MediaVideoImp.stopEncodedAudioLive");
                    channelSession.encodedAudioLiveStop();
                } else {
                    YLog.info(this, "[call] MediaVideoImp.stopEncodedAudioLive mChannelSession is null");
                }
            }
        });
    }

    /**
     * Synchronous; false when no session exists, otherwise the session's result.
     */
    @Override
    public boolean resumeEncode() {
        synchronized (this) {
            if (channelSession == null) {
                return false;
            } else {
                return channelSession.resumeEncode();
            }
        }
    }

    /**
     * Synchronous; false when no session exists, otherwise the session's result.
     */
    @Override
    public boolean pauseEncode() {
        synchronized (this) {
            if (channelSession == null) {
                return false;
            } else {
                return channelSession.pauseEncode();
            }
        }
    }

    /**
     * The buffer is captured by reference, not copied, so bytes pos to pos+len must stay unchanged
     * until the work thread runs the task.
     */
    @Override
    public void pushEncodedAudioData(final byte[] buffer, final int pos, final int len, final int timeTick) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.pushEncodedAudioData(buffer, pos, len, timeTick);
                }
            }
        });
    }

    /**
     * Same buffer rule as pushEncodedAudioData: the array is shared with the queued task.
     */
    @Override
    public void pushPcmAudioData(final byte[] buffer, final int pos, final int len, final int timeTick) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.pushPcmAudioData(buffer, pos, len, timeTick);
                }
            }
        });
    }

    /**
     * Synchronous under this lock; nothing happens and nothing is logged about the session when it
     * does not exist.
     */
    @Override
    public void EnableReverb(boolean isEnable) {
        YLog.info(this, "[call] MediaVideoImp.EnableReverb");
        synchronized (this) {
            if (channelSession != null) {
                channelSession.EnableReverb(isEnable);
            }
        }
    }

    @Override
    public void EnableVoiceChanger(boolean isEnable) {
        YLog.info(this, "[call] MediaVideoImp.EnableVoiceChanger");
        synchronized (this) {
            if (channelSession != null) {
                channelSession.EnableVoiceChanger(isEnable);
            }
        }
    }

    @Override
    public void SetVoiceChangeSemitone(int semitoneCount) {
        YLog.info(this, "[call] MediaVideoImp.SetVoiceChangeSemitone");
        synchronized (this) {
            if (channelSession != null) {
                channelSession.SetVoiceChangeSemitone(semitoneCount);
            }
        }
    }

    @Override
    public void SetReverbMode(int reverbMode) {
        YLog.info(this, "[call] MediaVideoImp.SetReverbMode");
        synchronized (this) {
            if (channelSession != null) {
                channelSession.SetReverbMode(reverbMode);
            }
        }
    }

    /**
     * Synchronous; false when no session exists, otherwise the session's result.
     */
    @Override
    public boolean SetVirtualSpeakerVolume(final int virtualVolume) {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.setVirtualSpeakerVolume(virtualVolume);
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean SetVirtualMicVolume(int virtualVolume) {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.SetVirtualMicVolume(virtualVolume);
            } else {
                return false;
            }
        }
    }

    /**
     * The buffer is shared with the queued task, so bytes offset to offset+len must stay unchanged
     * until it runs.
     */
    @Override
    public void PushOuterAudioData(final byte[] buffer, final int offset, final int len, final int timestamp_ms) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.PushOuterAudioData(buffer, offset, len, timestamp_ms);
                }
            }
        });
    }

    /**
     * Synchronous; 0 when no session exists.
     */
    @Override
    public int getTickCount() {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.getTickCount();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getActuallyBitrate() {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.getActuallyBitrate();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getActuallyFps() {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.getActuallyFps();
            } else {
                return 0;
            }
        }
    }

    /**
     * Synchronous; 0 when no session exists, otherwise the session's return value.
     */
    @Override
    public int setBitRate(final int bitrate) {
        synchronized (this) {
            if (channelSession != null) {
                return channelSession.setBitrate(bitrate);
            } else {
                return 0;
            }
        }
    }

    /**
     * A null map becomes an empty HashMap, so the size log and the session both get a non-null
     * map.
     */
    @Override
    public void setExtraMetaData(Map<Byte, Integer> data) {
        final Map<Byte, Integer> _data = data == null ? new HashMap<Byte, Integer>() : data;
        YLog.info(this, "[call] MediaVideoImp::setExtraMetaData %d ", _data.size());
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.setExtraMetaData(_data);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setExtraMetaData mChannelSession is null");
                }
            }
        });
    }

    /**
     * Each null map becomes an empty HashMap on its own, so the session always receives two
     * non-null maps.
     */
    @Override
    public void setExtraAnchorBroadcastData(Map<Integer, Integer> intData, Map<Integer, String> strData) {
        final Map<Integer, Integer> _intData = intData == null ? new HashMap<Integer, Integer>() : intData;
        final Map<Integer, String> _strData = strData == null ? new HashMap<Integer, String>() : strData;
        YLog.info(this, "[call] MediaVideoImp::setExtraAnchorBroadcastData %d %d", _intData.size(), _strData.size());
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.setExtraAnchorBroadcastData(_intData, _strData);
                } else {
                    YLog.info(this, "[call] MediaVideoImp.setExtraAnchorBroadcastData mChannelSession is null");
                }
            }
        });
    }

    /**
     * Logged on the caller's thread before posting; with no session the event is dropped silently.
     */
    @Override
    public void onViewPlayEventNotify(final long userGroupId, final long streamId, final int eventType, final long happenTime) {
        YLog.info(this, "[videoPlay] onViewPlayEventNotify userGroupId %d streamId %d eventType %d happenTime %d", userGroupId, streamId, eventType, happenTime);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.onViewPlayEventNotify(userGroupId, streamId, eventType, happenTime);
                }
            }
        });
    }

    /**
     * Copies the list into a new ArrayList before posting, so later changes to the caller's list
     * do not reach the queued task; the elements themselves are shared.
     */
    @Override
    public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> data)
    {
        final ArrayList<MediaInvoke.VideoRenderNotify> _data = new ArrayList<MediaInvoke.VideoRenderNotify>(data);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.onVideoRenderNotify(_data);
                }
            }
        });
    }

    /**
     * All four values are primitives captured at call time; with no session the task does nothing.
     */
    @Override
    public void onCoefficientOfVariationOfRenderInterval(final long uid, final long sid, final long time, final double coefficient) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (channelSession != null) {
                    channelSession.onCoefficientOfVariationOfRenderInterval(uid, sid, time, coefficient);
                }
            }
        });
    }

    /**
     * Synchronous under this lock; with no session the callback is dropped and only logged.
     */
    @Override
    public void setAVDeviceSelfDiagnoseCallback(SelfDiagnoseNotify callback) {
        synchronized (this) {
            if (channelSession != null) {
                channelSession.setAVSelfDiagnoseCallback(callback);
            } else {
                YLog.info(this, "[call] MediaVideoImp.setAVDeviceSelfDiagnoseCallback mChannelSession is null");
            }
        }
    }

    /**
     * Passes the global YYApp.gContext to the session's test.
     */
    @Override
    public void startAVDeviceSelfDiagnoseTest() {
        synchronized (this) {
            if (channelSession != null) {
                channelSession.startAVDeviceSelfDiagnoseTest(YYApp.gContext);
            } else {
                YLog.info(this, "[call] MediaVideoImp.startAVDeviceSelfDiagnoseTest mChannelSession is null");
            }
        }
    }

    @Override
    public void stopAVDeviceSelfDiagnoseTest() {
        synchronized (this) {
            if (channelSession != null) {
                channelSession.stopAVDeviceSelfDiagnoseTest();
            } else {
                YLog.info(this, "[call] MediaVideoImp.stopAVDeviceSelfDiagnoseTest mChannelSession is null");
            }
        }
    }

    /**
     * Posted by init and run on the work thread. Under the outer lock it creates MediaInterface,
     * initializes it with the app context and log path, obtains a session bound to workHandler and
     * the signal local port, and installs channelCallback. Holding the lock means synchronous
     * methods see either no session or one whose callback is already set.
     */
    final class MediaInitTask implements Runnable {
        public MediaInitTask() {
        }

        @Override
        public void run() {
            synchronized (MediaVideoImp.this) {
                YLog.info(this, "[call] MediaInterface to initialize");
                mediaInterface = new MediaInterface();
                mediaInterface.initialize(protoMgr.getAppContext(), protoMgr.getLogFilePath());
                channelSession = mediaInterface.getChannelSession(workHandler, protoMgr.getSignalLocalPort());
                channelSession.setChannelSessionCallback(channelCallback);
            }
        }
    }
}
