/*
 * Drives one audio session through two SDKs: a signaling facade (SdkFacade) and the media engine
 * (YCMedia). openMedia fetches a token for the channel and sends a uid login over signaling. The
 * facade then delivers a login event to mSignalHandler, and on success the client network fields
 * it carries are kept and used by loginMedia. loginMedia fetches a second token and logs into
 * YCMedia with the stored uid, channel and network fields. mState, mUid and mSid are shared by
 * both token callbacks, which run on mMediaCloudHandler's thread, and by logout. Each failure
 * reports a status code (100 to 103) to the registered IAudioStatusCallback.
 */
package com.yy.android.tutor.common.rpc;

import android.content.Context;
import android.util.Base64;

import com.privonix.gl.Result;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalvinor.api.MessageHandler;
import com.zalvinor.message.SdkFacade;
import com.yy.android.tutor.biz.hiido.MediaCloudLoginStat;
import com.yy.android.tutor.common.models.Construction;
import com.yy.android.tutor.common.utils.ApTokenUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;

public final class MediaCloudSdkWrapper {
    private static final String TAG = "TApp:TCN:TMedia:MediaCloudSdkWrapper";
    private final Construction construction = new Construction(TAG);

    /**
     * Built once when the class loads; the same map goes out with YCSetConfigs on every media
     * login.
     */
    private static final Map<Integer, Integer> CONFIGS = getConfigs();

    /**
     * LINK_DISCONNECTED is the idle value. It is the start value, logout and every failed media
     * login restore it, and loginMedia only proceeds from it.
     */
    public final AtomicInteger mState = new AtomicInteger(YCMedia.LINK_DISCONNECTED);
    /**
     * Serves as the YCMedia message handler, and through HandlerScheduler.from it is also the
     * thread on which both token callbacks run.
     */
    private final MediaCloudHandler mMediaCloudHandler = new MediaCloudHandler();

    private final int mAppId;
    private final String mAppVer;
    /**
     * Passed to the signaling SDK as the timestamp field of the init parameters.
     */
    private static long mTerminalType = 131073;

    public MediaCloudSdkWrapper(int appId, String appVer) {
        mAppId = appId;
        mAppVer = appVer;
    }

    /**
     * Must run before openMedia, since it registers mSignalHandler, which is the only path from a
     * signaling login to loginMedia.
     */
    public final void init(Context context) {
        Logger.i(TAG, "init begin");
        try {
            File f = Logger.getLogFile();
            String logPath = null;
            // Logger may have no log file; then the extra field is null and YCMedia gets a null
            // log path.
            if (f != null) {
                logPath = f.getAbsolutePath();
            }
            Result initParams = new Result();
            initParams.code = mAppId;
            initParams.data = mAppVer.getBytes();
            initParams.extra = (!StringUtils.isEmpty(logPath)) ? logPath.getBytes() : null;
            initParams.timestamp = mTerminalType;
            SdkFacade.getInstance().init(context, initParams, null);
            SdkFacade.getInstance().addListener(mSignalHandler);
            // YCMedia is handed the SdkFacade instance set up above, so it is initialized after
            // the facade.
            YCMedia.getInstance().init(context, SdkFacade.getInstance(), logPath);
        } catch (Throwable tr) {
            Logger.e(TAG, "Init YCMedia failed.", tr);
            // Errors are logged and rethrown, so the caller sees a failed init; unInit instead
            // swallows its errors.
            throw tr;
        }
        Logger.d(TAG, "init end");
    }

    public final void unInit() {
        Logger.i(TAG, "unInit,Begin");
        // Logout runs first so the stop and logout requests reach YCMedia before it is torn down.
        logout();
        try {
            YCMedia.getInstance().unInit();
            SdkFacade.getInstance().removeListener(mSignalHandler);
            SdkFacade.getInstance().release();
        } catch (Throwable tr) {
            Logger.e(TAG, "unInit failed.", tr);
        }
        Logger.d(TAG, "unInit,End");
    }

    private static Map<Integer, Integer> getConfigs() {

        // YCMedia configuration keys and values, sent with YCSetConfigs on login
        Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
        configs.put(0, 1);
        configs.put(101, 0);
        configs.put(106, 100);
        configs.put(201, 2);
        configs.put(202, 200);

        return configs;
    }

    public final Observable<List<AudioLinkStaticsRecord>> getAudioLinkStaticsRecords() {
        return mMediaCloudHandler.getAudioLinkStaticsRecords();
    }

    public final Observable<AudioVolumeRecord> getVolumeStaticsRecords() {
        return mMediaCloudHandler.getVolumeStaticsRecords();
    }

    /**
     * Sets the state with no checks, so it can move the wrapper out of the in-progress value or
     * back to idle from outside.
     */
    public final void setState(int state) {
        mState.set(state);
    }

    private void signalLogout() {
        ProtoReq.LoginoutReq req = new ProtoReq.LoginoutReq();
        // Sent when the signaling login result is not 200, ending that signaling session.
        SdkFacade.getInstance().sendRequest(req.getBytes());
    }

    private void signalLogin(final long uid, final long sid) {

        // Kept so that loginMedia, which runs later from the signaling event, knows which user and
        // channel to log in.
        mUid = uid;
        mSid = sid;
        // retry(3) resubscribes up to three times after an error, so the token is fetched at most
        // four times before the error action runs.
        ApTokenUtils.getToken(sid)
                .retry(3)
                .observeOn(HandlerScheduler.from(mMediaCloudHandler))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        byte[] tokenData = Base64.decode(token, Base64.URL_SAFE);
                        String tokenBytes = "";
                        // Turns the decoded token into space-separated lowercase hex, for example
                        // bytes {10, -1} become "0a ff " with a trailing space; this string is
                        // what LoginByUidReq carries.
                        for (int i = 0; i < tokenData.length; i++) {
                            tokenBytes = String.format("%s%02x ", tokenBytes, tokenData[i]);
                        }
                        Logger.i(TAG, String.format("ZalviNorLogin start, App Id: %s, sid: %d, uid: %d",
                                mAppId, sid, uid));
                        ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq(uid, tokenBytes);
                        // A non-zero return from sendRequest counts as a failed send and is
                        // reported as status 103; mState is not touched on this path.
                        if (SdkFacade.getInstance().sendRequest(req.getBytes()) != 0) {
                            Logger.e(TAG, String.format("ZalviNorLogin failed, App Id: %s, sid: %d, uid: %d",
                                    mAppId, sid, uid));

                            mLoginResultStat.reportLoginResult("ZalviNorLogin failed",
                                    String.format("App Id: %s, sid: %d, uid: %d", mAppId, sid, uid));
                            ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class)
                                    .onAudioLinkStatusChanged(103);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "Gen Token from API server failed.", throwable);
                        // Reports status 100, the same code loginMedia uses for its own token
                        // failure.
                        setState(YCMedia.LINK_DISCONNECTED);

                        // Hiido上报
                        mLoginResultStat.reportTokenResult("GenToken failed: " + throwable.getMessage(),
                                String.format("App Id: %s, uid: %d", mAppId, uid));

                        ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatusChanged(100);
                    }
                });
    }

    private final MessageHandler mSignalHandler = new MessageHandler() {
        // Only facade events of type 1 reach this method.
        @Event(type = 1)
        public void onEvent(byte[] data) {
            // Only the common header is parsed here to read eventType; the full bytes are parsed
            // again as a login result when the type is 1.
            ProtoEvent.ProtoEventBase event = new ProtoEvent.ProtoEventBase();
            event.unmarshal(data);
            switch (event.eventType) {
                case 1:
                    onSignalLoginRes(data);
                    break;
                default: {
                    Logger.i(TAG, "Not care eventType:" + event.eventType);
                    break;
                }
            }
        }
    };

    private void onSignalLoginRes(byte[] data) {
        ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
        res.unmarshal(data);
        // 200 is the only result treated as success; any other value ends the signaling session
        // and reports 103.
        if (res.res != 200) {
            Logger.i(TAG, "Signal login failed Res:" + res.res);
            signalLogout();
            ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatusChanged(103);
        } else {
            // These client network fields are passed unchanged into YCLogin by
            // loginMediaWithToken.
            mWanIp = res.uClientIp;
            mWanIsp = res.uClientIsp;
            mAreaType = res.uClientAreaType;

            Logger.i(TAG, "Signal login suc."
                    + ", innerUid:" + res.uid
                    + ",wanIp:" + res.uClientIp
                    + " ,mWanIsp:" + mWanIsp
                    + " ,mAreaType:" + mAreaType);
            loginMedia();
        }
    }

    /**
     * Written by signalLogin and read by loginMedia and by both of its callbacks; logout clears
     * mSid.
     */
    private long mUid = 0;
    private long mSid = 0;
    private int mWanIp = 0;
    private int mWanIsp = 0;
    private int mAreaType = 0;

    private MediaCloudLoginStat mLoginResultStat = new MediaCloudLoginStat();

    private void loginMedia() {
        Logger.i(TAG, String.format("loginMedia, uid: %d, sid: %d", mUid, mSid));
        // A zero channel id means either no openMedia happened or a logout has run since, so no
        // media login is started.
        if (mSid == 0) {
            Logger.w(TAG, "loginMedia , channel id is zero");
            return;
        }

        // Only one media login may run at a time: a second signal login success while one is in
        // progress, or once connected, is dropped here.
        if (mState.get() != YCMedia.LINK_DISCONNECTED) {
            Logger.w(TAG, "loginMedia... , state:" + mState.get());
            return;
        }

        // Marks a media login as in progress; loginMediaWithToken proceeds only while the state
        // still holds this value.
        mState.set(131072);
        // Started before the token fetch, so every later report from this login follows this
        // start.
        mLoginResultStat.start();
        ApTokenUtils.getToken(mSid)
                .retry(3)
                .observeOn(HandlerScheduler.from(mMediaCloudHandler))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        // Uses the fields mUid and mSid as they are when the token arrives, not as
                        // they were when it was requested.
                        loginMediaWithToken(token, mUid, mSid);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(TAG, "Gen Token from API server failed.", throwable);
                        setState(YCMedia.LINK_DISCONNECTED);

                        // Hiido上报
                        mLoginResultStat.reportTokenResult("GenToken failed: " + throwable.getMessage(),
                                String.format("App Id: %s, sid: %d, uid: %d", mAppId, mSid, mUid));

                        ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatusChanged(100);
                    }
                });
    }

    private void loginMediaWithToken(String token, long uid, long sid) {
        Logger.i(TAG, "loginMediaWithToken");
        // The state may change during the token fetch; if logout has reset it to LINK_DISCONNECTED,
        // this login is dropped.
        if (mState.get() != 131072) {
            Logger.w(TAG, "loginMediaWithToken succeed");
        } else {
            try {
                YCMedia media = YCMedia.getInstance();
                // The handler is added before the config and login requests are sent, and logout
                // removes it again.
                media.addMsgHandler(mMediaCloudHandler);
                media.requestMethod(new YCMediaRequest.YCSetConfigs(mAppId, CONFIGS));
                // The media token is URL-safe Base64 and is passed as raw bytes, unlike the hex
                // string used for signaling.
                byte[] tokenData = Base64.decode(token, Base64.URL_SAFE);
                // sid and uid are narrowed to int, so only their low 32 bits reach YCMedia.
                boolean res = media.requestMethod(new YCMediaRequest.YCLogin(mAppId, (int) sid, (int) uid,
                        mWanIp, mWanIsp, mAreaType, tokenData));
                if (!res) {
                    // Every failure path returns the state to LINK_DISCONNECTED so a later loginMedia
                    // can run. Status 101 marks a refused request, 102 an exception.
                    setState(YCMedia.LINK_DISCONNECTED);
                    Logger.e(TAG, String.format("loginWithToken failed, App Id: %s, sid: %d, uid: %d",
                            mAppId, sid, uid));

                    mLoginResultStat.reportLoginResult("loginWithToken failed",
                            String.format("App Id: %s, sid: %d, uid: %d", mAppId, sid, uid));

                    ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatusChanged(101);
                }
            } catch (Throwable t) {
                setState(YCMedia.LINK_DISCONNECTED);
                Logger.e(TAG, String.format("loginWithToken failed, App Id: %s, sid: %d, uid: %d",
                        mAppId, sid, uid));

                mLoginResultStat.reportLoginResult(String.format("YCMedia exception: %s", t.getMessage()),
                        String.format("App Id: %s, sid: %d, uid: %d", mAppId, sid, uid));

                ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatusChanged(102);
            }
        }
    }

    private void logout() {
        int state = mState.get();
        Logger.i(TAG, "logout,state:" + state);
        // mSid is reset in every state, so a signal login response still pending does not start
        // a media login after the stop.
        mSid = 0;
        // From the idle state only mSid is cleared and YCMedia is not called at all.
        if (state != YCMedia.LINK_DISCONNECTED) {
            // The state is reset before the YCMedia calls so pending token callbacks see the
            // logout and stop.
            mState.set(YCMedia.LINK_DISCONNECTED);
            YCMedia media = YCMedia.getInstance();
            // Camera and video publishing are stopped before the media logout request.
            media.requestMethod(new YCMediaRequest.YCStopCamera());
            media.requestMethod(new YCMediaRequest.YCStopPublishVideo());
            media.requestMethod(new YCMediaRequest.YCLogout());
            try {
                media.removeMsgHandler(mMediaCloudHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Logger.i(TAG, "Login out media cloud and close mic.");
        }
    }

    /**
     * Only signaling starts here; the media login follows from the signaling event, so this
     * returns before any login has finished.
     */
    public final void openMedia(long uid, long sid) {
        Logger.i(TAG, "start signal Login");
        //云信令
        signalLogin(uid, sid);
    }

    /**
     * Clears the channel id and, unless already idle, logs out of YCMedia; nothing is sent over
     * signaling.
     */
    public final void stopMedia() {
        logout();
    }

    public final boolean openMic() {
        Logger.i(TAG, "open Mic");
        boolean res = false;
        // The request is sent only in state LINK_CONNECTED; in any other state nothing is sent and
        // false is returned.
        if (mState.get() == YCMedia.LINK_CONNECTED) {
            res = YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
        } else {
            Logger.w(TAG, "Has not logged in yet, will open mic after login.");
        }
        return res;
    }

    public final boolean closeMic() {
        Logger.i(TAG, "close Mic");
        boolean res = false;
        // Uses the same LINK_CONNECTED rule as openMic.
        if (mState.get() == YCMedia.LINK_CONNECTED) {
            res = YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
        } else {
            Logger.w(TAG, "Has not logged in yet, will close mic after login.");
        }
        return res;
    }
}
