/*
 * Wraps the Agora RtcEngine as one shared instance that joins a channel, starts and stops
 * publishing and subscribing of audio and video, and reports the outcomes to registered Android
 * Handlers. init creates and configures the engine with local and remote streams muted, so media
 * flows only after the start methods unmute it; deInit destroys the engine and drops the handler
 * set. Engine events arrive in an anonymous IRtcEngineEventHandler which, like the public start
 * and stop methods, goes through the notice helpers into sendStatusMessage. The handler set is
 * shared by callers and engine callbacks and is guarded by its own monitor; init must run first,
 * since rtcEngine and statusHandlers are null until then.
 */
package com.edu.edumediasdk.Live;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.edu.edumediasdk.Enum.MediaPublishStatusEnum;
import com.edu.edumediasdk.Enum.MediaQualityEnum;
import com.edu.edumediasdk.Enum.MediaSubscribeStatusEnum;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.MessageTypeEnum;
import com.edu.edumediasdk.Enum.StreamTypeEnum;
import com.edu.edumediasdk.Media.MediaPublishStatusInfo;
import com.edu.edumediasdk.Media.MediaSubscribeStatusInfo;
import com.edu.edumediasdk.Media.PlayQuality;
import com.edu.edumediasdk.Media.PublishInfo;
import com.edu.edumediasdk.Media.SubscribeInfo;
import com.edu.edumediasdk.Utils.Log;
import com.edu.edumediasdk.VolumeInfo;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;

public class AgoraSDKManager {
    private static final String TAG = "Edu:AgoraSDKManager";

    //singleInstance
    private static AgoraSDKManager sInstance;

    //manager variable
    private RtcEngine rtcEngine;

    /**
     * Tracks whether joinChannel has been accepted and leaveChannel not yet called; it makes a
     * second join or leave a logged no-op instead of a repeated engine call.
     */
    private boolean join = false;
    private Context app;
    private long uid;
    /**
     * Receivers of every status message; replaced by a new set in each init, and set to null in
     * deInit so late engine callbacks find nothing to send to.
     */
    private HashSet<Handler> statusHandlers;

    /**
     * Remembered by startPubVideoStream so that stopPubVideoStream can remove the local preview
     * view; it stays null until a publish gets past its layout checks.
     */
    private FrameLayout localContainer;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance; the
     * instance stays unusable until init has been called on it.
     */
    public static synchronized AgoraSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraSDKManager();
        }
        return sInstance;
    }

    /**
     * Configures the engine for a two-way call in the broadcaster role and leaves every stream
     * muted, so nothing is sent or received until startPub or startSub calls unmute the matching
     * stream; with needVideo false the video module is never enabled and only audio settings are
     * applied.
     */
    public void init(Context context, long uid, boolean needVideo) {
        Log.l(TAG, "AgoraSDK initing , video is " + needVideo);

        this.app = context;
        this.uid = uid;
        // A fresh set per init means handlers registered before a previous deInit are not carried
        // over and must be registered again.
        this.statusHandlers = new HashSet<>();

        try {
            rtcEngine = RtcEngine.create(app, "YOUR_AGORA_APP_ID", mRtcEventHandler);

            String sdklogfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/100SDK/100Media/agorasdk.log";
            rtcEngine.setLogFile(sdklogfilepath);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            // Encodes local video at 640x360, 15 fps and a target bitrate of 400, with orientation
            // following the device.
            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(640, 360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 400, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
            rtcEngine.enableAudio();
            if (needVideo) {
                rtcEngine.enableVideo();
            }
            rtcEngine.muteLocalAudioStream(true);
            if (needVideo) {
                rtcEngine.muteLocalVideoStream(true);
            }
            // Default-muting remote streams means a peer joining later is also silent until
            // startSubAudioStream or startSubVideoStream unmutes that peer by uid.
            rtcEngine.setDefaultMuteAllRemoteAudioStreams(true);
            if (needVideo) {
                rtcEngine.setDefaultMuteAllRemoteVideoStreams(true);
            }

            if (needVideo) {
                rtcEngine.setParameters("{\"che.video.enableRemoteViewMirror\":true}");
            }

            // Requests volume reports about once per 1000 ms; they arrive in
            // onAudioVolumeIndication and are forwarded as volume messages.
            rtcEngine.enableAudioVolumeIndication(1000, 3);

        } catch (Exception e) {
            Log.l(TAG, "AgoraSDK init fail");
            Log.error(TAG, android.util.Log.getStackTraceString(e));
            // Rethrown unchecked with the stack trace so that a failed engine setup stops the
            // caller, rather than leaving rtcEngine half configured for later calls.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + android.util.Log.getStackTraceString(e));
        }

        Log.l(TAG, "AgoraSDK init success");
    }

    public void deInit() {
        Log.l(TAG, "AgoraSDK deiniting");

        // iterate over a copy, unregistering removes from the set
        for (Handler handler : new HashSet<>(statusHandlers)) {
            unregisterStatusHandler(handler);
        }
        synchronized (statusHandlers) {
            statusHandlers.clear();
        }
        // Once statusHandlers is null, sendStatusMessage and the volume callback do nothing.
        statusHandlers = null;

        // The static destroy releases the engine created in init, so rtcEngine must not be used
        // again until init runs once more.
        RtcEngine.destroy();
        join = false;

        Log.l(TAG, "AgoraSDK deinit success");
    }

    public void joinChannel(String channel) {
        if (join) {
            Log.l(TAG, "AgoraSDK Already on the channel");
        } else {
            // join is set before the engine call; a join the engine refuses, leaveChannel and
            // deInit clear it.
            join = true;
            // The engine takes an int uid, so the long uid is narrowed to its low 32 bits; the
            // return code only says whether the engine accepted the join request, so the success
            // log here precedes the actual channel entry.
            if (rtcEngine.joinChannel(null, channel, "Extra Optional Data", (int) uid) != Constants.ERR_OK) {
                join = false;
                Log.i(TAG, "AgoraSDK join channel failed");
                return;
            }

            Log.l(TAG, "AgoraSDK join channel success");
        }
    }

    public void leaveChannel() {
        if (join) {
            // The flag is cleared before leaving and the engine's return code is not checked, so a
            // later joinChannel is always attempted.
            join = false;

            rtcEngine.leaveChannel();

            Log.l(TAG, "AgoraSDK leave channel success");
        } else {
            Log.l(TAG, "AgoraSDK not on the channel");
        }
    }

    /**
     * Only changes the peer's remote-audio mute state and logs; unlike the start and stop variants
     * it sends no status message to handlers.
     */
    public void muteSubMic(boolean ismute, SubscribeInfo info) {
        Log.l(TAG, "rtcEngine muteSubMic start , ismute : " + String.valueOf(ismute) + ",subscribeInfo : " + info.toString());
        int result = rtcEngine.muteRemoteAudioStream((int) info.getPeerUid(), ismute);
        if (result != Constants.ERR_OK) {
            Log.i(TAG, "rtcEngine muteSubMic error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine muteSubMic success");
        }
    }

    public void startSubAudioStream(SubscribeInfo info) {
        Log.l(TAG, "rtcEngine startSubAudioStream start");
        // Unmuting the peer's remote audio is what starts playback, because init default-muted all
        // remote audio; both outcomes are reported as a subscribe status.
        int result = rtcEngine.muteRemoteAudioStream((int) info.getPeerUid(), false);
        if (result != Constants.ERR_OK) {
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.AUDIO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED);
            Log.i(TAG, "rtcEngine startSubAudioStream error , errorcode : " + result);
        } else {
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.AUDIO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_SUCCESS);
        }
    }

    public void stopSubAudioStream(SubscribeInfo info) {
        Log.l(TAG, "rtcEngine stopSubAudioStream start");
        // A failed mute is only logged; the cancel status goes out only when the engine accepted
        // it.
        int result = rtcEngine.muteRemoteAudioStream((int) info.getPeerUid(), true);
        if (result != Constants.ERR_OK) {
            Log.l(TAG, "rtcEngine stopSubAudioStream error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine stopSubAudioStream success  ");
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.AUDIO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_CANCEL);
        }
    }

    /**
     * Needs an empty, non-null FrameLayout from the caller; either check failing returns without
     * any status message, so a handler sees nothing for that request.
     */
    public void startSubVideoStream(SubscribeInfo info) {
        if (info.getFrameLayout() == null) {
            Log.l(TAG, "start subscribe failed , the framelayout is null");
            return;
        }

        if (info.getFrameLayout().getChildCount() != 0) {
            Log.l(TAG, "start subscribe failed , the framelayout child is not 0");
            return;
        }
        Log.l(TAG, "rtcEngine startSubVideoStream start");
        // The status is reported from the unmute result alone, before the view exists; the
        // renderer view below is added even when the unmute failed.
        int result = rtcEngine.muteRemoteVideoStream((int) info.getPeerUid(), false);
        if (result != Constants.ERR_OK) {
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.VIDEO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED);
            Log.i(TAG, "rtcEngine startSubAudioStream error , errorcode : " + result);
        } else {
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.VIDEO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_SUCCESS);
        }

        SurfaceView view = RtcEngine.CreateRendererView(app);
        info.getFrameLayout().addView(view);
        rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, (int) info.getPeerUid()));
        // Tags the view with the peer uid narrowed to int, the same value passed to the
        // VideoCanvas, so the view can be matched to its peer.
        view.setTag((int) info.getPeerUid());
    }

    public void stopSubVideoStream(SubscribeInfo info) {
        if (info.getFrameLayout() == null) {
            Log.l(TAG, "stop subscribe failed , the framelayout is null");
            return;
        }

        // Views are removed before the engine call, so the layout is cleared even if the mute
        // fails, and it is empty again for a later startSubVideoStream.
        info.getFrameLayout().removeAllViews();

        Log.l(TAG, "rtcEngine stopSubVideoStream start");
        int result = rtcEngine.muteRemoteVideoStream((int) info.getPeerUid(), true);
        if (result != Constants.ERR_OK) {
            Log.l(TAG, "rtcEngine stopSubVideoStream error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine stopSubVideoStream success  ");
            noticePlayStatus(info.getPeerUid(), info.getStreamName(), StreamTypeEnum.VIDEO, MediaSubscribeStatusEnum
                    .MEDIA_SUBSCRIBE_STATUS_CANCEL);
        }
    }

    /**
     * Sets the local audio mute directly and only logs the result; no publish status is sent,
     * unlike startPubAudioStream.
     */
    public void mutePubMic(boolean ismute) {
        Log.l(TAG, "rtcEngine mutePubMic start , ismute : " + String.valueOf(ismute));
        int result = rtcEngine.muteLocalAudioStream(ismute);
        if (result != Constants.ERR_OK) {
            Log.i(TAG, "rtcEngine mutePubMic error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine mutePubMic success");
        }

    }

    public void startPubAudioStream(PublishInfo info) {
        Log.l(TAG, "rtcEngine startPubAudioStream start");
        // Publishing audio means unmuting the local stream that init muted; the result goes to
        // handlers and, for success or failure, to statistics.
        int result = rtcEngine.muteLocalAudioStream(false);
        if (result != Constants.ERR_OK) {
            noticePublishStatus(StreamTypeEnum.AUDIO, info.getStreamName(), MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_FAILED);
            Log.i(TAG, "rtcEngine startPubAudioStream error , errorcode : " + result);
        } else {
            noticePublishStatus(StreamTypeEnum.AUDIO, info.getStreamName(), MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS);
        }
    }

    /**
     * Takes no PublishInfo because no status is sent; the outcome is only logged.
     */
    public void stopPubAudioStream() {
        Log.l(TAG, "rtcEngine stopPubAudioStream start");
        int result = rtcEngine.muteLocalAudioStream(true);
        if (result != Constants.ERR_OK) {
            Log.l(TAG, "rtcEngine stopPubAudioStream error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine stopPubAudioStream success");
        }
    }

    /**
     * Both layout checks must pass before localContainer is set, so a rejected call keeps any
     * previous container.
     */
    public void startPubVideoStream(PublishInfo info) {
        if (info.getFrameLayout() == null) {
            Log.l(TAG, "publish failed , the framelayout is null");
            return;
        }

        if (info.getFrameLayout().getChildCount() != 0) {
            Log.l(TAG, "publish failed , the framelayout child is not 0");
            return;
        }
        localContainer = info.getFrameLayout();

        //如果还没有添加视图
        if (info.getFrameLayout().getChildCount() == 0) {
            SurfaceView view = RtcEngine.CreateRendererView(app);
            // Places the local preview surface above other surfaces in the same window, so it is
            // not hidden behind a remote video view.
            view.setZOrderMediaOverlay(true);
            info.getFrameLayout().addView(view);
            // The local canvas uses this client's own uid narrowed to int, and the preview starts
            // before the local stream is unmuted.
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, (int) uid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.startPreview();
        }

        Log.l(TAG, "rtcEngine startPubVideoStream start");
        int result = rtcEngine.muteLocalVideoStream(false);
        if (result != Constants.ERR_OK) {
            noticePublishStatus(StreamTypeEnum.VIDEO, info.getStreamName(), MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_FAILED);
            Log.i(TAG, "rtcEngine startPubVideoStream error , errorcode : " + result);
        } else {
            noticePublishStatus(StreamTypeEnum.VIDEO, info.getStreamName(), MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS);
        }

    }

    /**
     * Relies on localContainer set by an earlier startPubVideoStream; preview stops and the view
     * is removed before the stream is muted, and no status message is sent.
     */
    public void stopPubVideoStream() {
        Log.l(TAG, "rtcEngine stopPubVideoStream start");
        rtcEngine.stopPreview();

        localContainer.removeAllViews();

        int result = rtcEngine.muteLocalVideoStream(true);
        if (result != Constants.ERR_OK) {
            Log.i(TAG, "rtcEngine stopPubVideoStream error , errorcode : " + result);
        } else {
            Log.l(TAG, "rtcEngine stopPubVideoStream success");
        }
    }

    public void updateToken(byte[] token) {
        // Decodes the token bytes as UTF-8; a null token is passed on as the four-character text
        // null rather than as a null reference.
        rtcEngine.renewToken(token != null ? new String(token, StandardCharsets.UTF_8) : "null");
    }

    //////////////////////////////////////
    //////////////agora recv//////////////
    //////////////////////////////////////
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Reads the field on each call because deInit may already have set it to null;
            // sendStatusMessage repeats the check with its own snapshot.
            if (statusHandlers != null) {
                for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                    // Entries with uid 0 are reported as the local publish volume as a bare
                    // number; every other uid is wrapped in a VolumeInfo with that peer's uid.
                    if (speaker.uid == 0) {
                        // Integer division truncates the 0–255 level to 0–100: 255 gives 100, 128
                        // gives 50, 2 gives 0.
                        sendStatusMessage(MessageTypeEnum.AUDIO_PUBLISH_VOLUME, speaker.volume * 100 / 255);
                    } else {
                        sendStatusMessage(MessageTypeEnum.AUDIO_SUBSCRIBE_VOLUME, new VolumeInfo(speaker.uid, speaker.volume * 100 / 255));
                    }
                }
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // uid 0 is reported as publish quality; for other uids the transmit value, not
            // rxQuality, is used as the play quality of that peer.
            if (uid == 0) {
                noticePublishQuality(txQuality);
            } else {
                noticePlayQuality(uid, txQuality);
            }
        }

        @Override
        public void onError(int error) {
            // Error code 110 is reported to handlers as an auth failure, in the same way as the
            // token events below; every error is logged.
            if (error == 110) {
                noticeSdkAuthRes();
            }
            Log.l(TAG, "AgoraSDK onError , errorcode : " + error);
        }

        @Override
        public void onRequestToken() {
            // Token requests and upcoming token expiry both map to the same auth-failed publish
            // status; callers respond by supplying a new token through updateToken.
            noticeSdkAuthRes();
        }

        @Override
        public void onTokenPrivilegeWillExpire(String s) {
            noticeSdkAuthRes();
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            // Events for uid 0 are ignored; of the other states, only 1 and 2 are forwarded and
            // any other value is dropped.
            if (uid == 0) {
                return;
            }
            if (state == 1) {
                // The event carries no stream name, so 0 is sent in its place; receivers must
                // identify the stream by uid alone.
                noticePlayStatus(uid, 0, StreamTypeEnum.VIDEO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_RENDRED);
                Log.l(TAG, "uid : " + uid + ",MEDIA_SUBSCRIBE_STATUS_RENDRED");
            } else if (state == 2) {
                noticePlayStatus(uid, 0, StreamTypeEnum.VIDEO, MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_STOP);
                Log.l(TAG, "uid : " + uid + ",MEDIA_SUBSCRIBE_STATUS_STOP");
            }
        }
    };

    //////////////////////////////////////
    //////////////agora notice////////////
    //////////////////////////////////////
    private void noticePublishStatus(StreamTypeEnum streamTypeEnum, long streamName, MediaPublishStatusEnum status) {
        MediaPublishStatusInfo info = new MediaPublishStatusInfo();
        info.setMediaPublishStatusEnum(status);
        info.setMediaTypeEnum(MediaTypeEnum.MEDIA_TYPE_AGORA);
        info.setStreamName(streamName);
        info.setStreamTypeEnum(streamTypeEnum);
        Log.i(TAG, "sendStatusMessage : mediaType : " + MediaTypeEnum.MEDIA_TYPE_AGORA + ",messageType :" + MessageTypeEnum.PUBLISH_STATUS + ",obj : " + info.toString());
        sendStatusMessage(MessageTypeEnum.PUBLISH_STATUS, info);

        if (status == MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS) {
            postPublishLogData(info, com.edu.edumediasdk.Constants.StatisticsResult.SUCCESS);
        } else if (status == MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_FAILED) {
            postPublishLogData(info, com.edu.edumediasdk.Constants.StatisticsResult.FAILURE);
        }
    }

    /**
     * Same pattern as noticePublishStatus for subscriptions, adding the peer uid; cancel, rendered
     * and stop statuses are sent but not recorded as statistics.
     */
    private void noticePlayStatus(long uid, long streamName, StreamTypeEnum streamTypeEnum, MediaSubscribeStatusEnum status) {
        MediaSubscribeStatusInfo info = new MediaSubscribeStatusInfo();
        info.setUid(uid);
        info.setMediaSubscribeStatusEnum(status);
        info.setMediaTypeEnum(MediaTypeEnum.MEDIA_TYPE_AGORA);
        info.setStreamName(streamName);
        info.setStreamTypeEnum(streamTypeEnum);
        Log.i(TAG, "sendStatusMessage : mediaType : " + MediaTypeEnum.MEDIA_TYPE_AGORA + ",messageType :" + MessageTypeEnum.SUBSCRIBE_STATUS + ",obj : " + info.toString());
        sendStatusMessage(MessageTypeEnum.SUBSCRIBE_STATUS, info);

        if (status == MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_SUCCESS) {
            postSubscribeLogData(info, com.edu.edumediasdk.Constants.StatisticsResult.SUCCESS);
        } else if (status == MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED) {
            postSubscribeLogData(info, com.edu.edumediasdk.Constants.StatisticsResult.FAILURE);
        }
    }

    private void postSubscribeLogData(MediaSubscribeStatusInfo info, String result) {
        // Stream types other than AUDIO and VIDEO fall through the switch and record nothing.
        switch (info.getStreamTypeEnum()) {
            case AUDIO:
                Log.s(TAG, com.edu.edumediasdk.Constants.Statistics.START_SUBSCRIBE_AUDIO, result, info.toString());
                break;
            case VIDEO:
                Log.s(TAG, com.edu.edumediasdk.Constants.Statistics.START_SUBSCRIBE_VIDEO, result, info.toString());
                break;
        }
    }

    private void postPublishLogData(MediaPublishStatusInfo info, String result) {
        switch (info.getStreamTypeEnum()) {
            case AUDIO:
                Log.s(TAG, com.edu.edumediasdk.Constants.Statistics.START_PUBLISH_AUDIO, result, info.toString());
                break;
            case VIDEO:
                Log.s(TAG, com.edu.edumediasdk.Constants.Statistics.START_PUBLISH_VIDEO, result, info.toString());
                break;
        }
    }

    /**
     * Maps the engine's quality code to the SDK enum: 0 unknown, 1 to 4 very good down to bad, and
     * both 5 and 6 very bad; any value outside 0 to 6 keeps the unknown default.
     */
    private void noticePublishQuality(int txQuality) {
        MediaQualityEnum quality = MediaQualityEnum.MEDIA_QUALITY_UNKNOWN;
        switch (txQuality) {
            case 0:
                quality = MediaQualityEnum.MEDIA_QUALITY_UNKNOWN;
                break;
            case 1:
                quality = MediaQualityEnum.MEDIA_QUALITY_VERYGOOD;
                break;
            case 2:
                quality = MediaQualityEnum.MEDIA_QUALITY_GOOD;
                break;
            case 3:
                quality = MediaQualityEnum.MEDIA_QUALITY_NORMAL;
                break;
            case 4:
                quality = MediaQualityEnum.MEDIA_QUALITY_BAD;
                break;
            case 5:
                quality = MediaQualityEnum.MEDIA_QUALITY_VERYBAD;
                break;
            case 6:
                quality = MediaQualityEnum.MEDIA_QUALITY_VERYBAD;
                break;
        }
        sendStatusMessage(MessageTypeEnum.PUBLISH_QUALITY, quality);
    }

    /**
     * The same mapping as noticePublishQuality, wrapped with the peer uid in a PlayQuality; for
     * example uid 42 with code 3 sends PLAY_QUALITY carrying uid 42 and NORMAL.
     */
    private void noticePlayQuality(long uid, int txQuality) {
        PlayQuality quality = new PlayQuality();
        quality.uid = uid;
        MediaQualityEnum qualityEnum = MediaQualityEnum.MEDIA_QUALITY_UNKNOWN;
        switch (txQuality) {
            case 0:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_UNKNOWN;
                break;
            case 1:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_VERYGOOD;
                break;
            case 2:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_GOOD;
                break;
            case 3:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_NORMAL;
                break;
            case 4:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_BAD;
                break;
            case 5:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_VERYBAD;
                break;
            case 6:
                qualityEnum = MediaQualityEnum.MEDIA_QUALITY_VERYBAD;
                break;
        }
        quality.mediaQualityEnum = qualityEnum;
        sendStatusMessage(MessageTypeEnum.PLAY_QUALITY, quality);
    }

    /**
     * Sent as a publish status with neither stream name nor stream type set, so receivers must not
     * expect them on an auth-failed status.
     */
    private void noticeSdkAuthRes() {
        MediaPublishStatusInfo info = new MediaPublishStatusInfo();
        info.setMediaPublishStatusEnum(MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_AUTH_FAILED);
        info.setMediaTypeEnum(MediaTypeEnum.MEDIA_TYPE_AGORA);
        Log.i(TAG, "sendStatusMessage : mediaType : " + MediaTypeEnum.MEDIA_TYPE_AGORA + ",messageType :" + MessageTypeEnum.PUBLISH_STATUS + ",obj : " + info.toString());
        sendStatusMessage(MessageTypeEnum.PUBLISH_STATUS, info);
    }

    private void sendStatusMessage(MessageTypeEnum messageType, Object obj) {
        // Copies the field into a local so that a concurrent deInit setting it to null cannot
        // cause a null dereference between the check and the loop.
        HashSet<Handler> handlers = statusHandlers;
        if (handlers != null) {
            synchronized (handlers) {
                for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
                    Handler handler = (Handler) iter.next();
                    // Each handler gets its own Message because Android refuses to send a Message
                    // that is already queued; the payload object itself is shared by all
                    // receivers.
                    Message message = new Message();
                    // Both codes are enum ordinals, so receivers decode them by position;
                    // reordering the constants of MediaTypeEnum or MessageTypeEnum changes the
                    // values they see.
                    message.arg1 = MediaTypeEnum.MEDIA_TYPE_AGORA.ordinal();
                    message.what = messageType.ordinal();
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }
    }

    //////////////////////////////////////
    //////////////agora config////////////
    //////////////////////////////////////

    public void registerStatusHandler(Handler statusListenerHandler) {
        // Callable only between init and deInit: outside that window statusHandlers is null and
        // synchronizing on it throws NullPointerException.
        synchronized (statusHandlers) {
            // The set ignores duplicates, so registering the same Handler twice still delivers
            // each message to it only once.
            statusHandlers.add(statusListenerHandler);
        }
    }

    /**
     * Switches the engine's video module at runtime, independent of the needVideo choice made in
     * init.
     */
    public void enableVideo(boolean enable) {
        if (enable) {
            rtcEngine.enableVideo();
        } else {
            rtcEngine.disableVideo();
        }
    }

    public void unregisterStatusHandler(Handler statusListenerHandler) {
        // Like registration, needs a live set from init; removing a Handler that is not registered
        // does nothing.
        synchronized (statusHandlers) {
            statusHandlers.remove(statusListenerHandler);
        }
    }

}
