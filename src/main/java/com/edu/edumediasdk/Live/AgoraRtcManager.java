/*
 * Wraps one RTC engine instance behind a lazily created singleton, so the rest of the SDK can join
 * and leave a channel, attach video either to engine-created SurfaceViews or to frame sinks, mute
 * streams, and play background music and sound effects. init must run first: it stores the local
 * uid, render mode and handler, and creates the engine with mRtcEventHandler. Most later calls go
 * straight to rtcEngine, and their results are logged and returned. Engine events come back
 * through mRtcEventHandler, which updates the shared join flag and forwards them to the
 * ILiveHandler and the NotificationCenter observer. Uids are cast to int for the engine and masked
 * back to unsigned longs for callers.
 */
package com.edu.edumediasdk.Live;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.edu.edumediasdk.CallBack.LiveToStreamCallback;
import com.edu.edumediasdk.CallBack.NotificationCenter;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.RenderType;
import com.edu.edumediasdk.Enum.StreamTypeEnum;
import com.edu.edumediasdk.ILiveHandler;
import com.edu.edumediasdk.MediaInfo;
import com.edu.edumediasdk.OSLog.OSLogManager;
import com.edu.edumediasdk.Utils.LogManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class AgoraRtcManager {
    // The RTC Engine
    private RtcEngine rtcEngine;

    /**
     * Local user id as given to init, kept as a long. joinChannel, updateView and mute cast it to
     * int for the engine, so 4294967295L becomes -1. The engine's callbacks mask it back with
     * 0xFFFFFFFFL, so -1 becomes 4294967295 again.
     */
    private long uid;

    /**
     * Guards joinChannel and leaveChannel against repeated calls. joinChannel sets it before the
     * engine call, leaveChannel clears it, and onJoinChannelSuccess and onLeaveChannel set it
     * again from engine events.
     */
    private boolean join = false;

    /**
     * Context passed to init; used to create the engine and the renderer SurfaceViews in
     * updateView.
     */
    private Context app;

    private static final String TAG = "AgoraRtcManager";

    /**
     * One sink for local frames, created in init and reused each time the local renderer is
     * re-attached by registerBufferUid, mute or enterForeground.
     */
    private LocalVideoSink localVideoSink;

    /**
     * Receives every forwarded event. deInit nulls it, and most callbacks check for null before
     * use.
     */
    private ILiveHandler liveHandler;

    /**
     * Picks how video reaches the screen. Render_SDK uses engine SurfaceViews through updateView,
     * and Render_Self uses sinks through registerBufferUid. Methods that don't match the mode
     * return a sentinel code and skip the engine.
     */
    private RenderType renderType;

    /**
     * Local preview view created by updateView in Render_SDK mode. mute reuses it to rebuild the
     * local canvas when video is unmuted.
     */
    private SurfaceView localView;

    /**
     * Speaker retry thread started by enterForeground. enterBackground, deInit and the next
     * enterForeground interrupt it.
     */
    private Thread speakerThread;

    private static AgoraRtcManager sInstance;
    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized AgoraRtcManager getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraRtcManager();
        }
        return sInstance;
    }

    /**
     * Must run before any method that touches rtcEngine, because rtcEngine stays null until the
     * create call below succeeds. Calling it again resets join to false and replaces the sink and
     * the engine.
     */
    public void init(Context app, String sdkKey, RenderType renderType, long uid, ILiveHandler liveHandler, String logPath) {
        LogManager.getInstance().i(TAG, "AgoraSDK initing");
        this.app = app;
        this.uid = uid;
        this.liveHandler = liveHandler;
        this.join = false;
        this.renderType = renderType;
        this.localVideoSink = new LocalVideoSink(liveHandler);
        try {
            // mRtcEventHandler is a field initializer, so it already exists when it is passed
            // here. Every engine event below arrives through it.
            this.rtcEngine = RtcEngine.create(this.app, sdkKey, this.mRtcEventHandler);
            // Log path example: logPath "/data/x" gives "/data/x/agoraLog/agorasdk.log".
            this.rtcEngine.setLogFile(logPath + File.separator + "agoraLog" + File.separator + "agorasdk.log");
            // Sets the channel profile of the Agora RtcEngine.
            // 0: the Communication profile, where all users can talk freely.
            this.rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            // Encoder target is 640x480 at 15 fps with bitrate 500, and orientation adapts to the
            // device.
            this.rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(640, 480,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    500, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
            // joinChannel sets the speaker route again after joining.
            this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            this.rtcEngine.enableAudio();
            this.rtcEngine.enableVideo(); //打开视频，包含摄像头预览
            //功能：远端视频镜像
            rtcEngine.setParameters("{\"che.video.enableRemoteViewMirror\":true}");
            // If enabled, app will receive onAudioVolumeIndication.
            this.rtcEngine.enableAudioVolumeIndication(100, 3, false);
            // Raw PCM capture only matters when the app renders itself, so the observer is
            // registered only in Render_Self mode. deInit unregisters it.
            if (renderType == RenderType.Render_Self){
                this.rtcEngine.registerAudioFrameObserver(new IAudioFrameObserver() {
                    @Override
                    public boolean onRecordFrame(byte[] audioFrame, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec) {
                        // Forwards each recorded buffer with its sample rate and channel count.
                        // The per-channel sample count and bytes per sample are dropped.
                        liveHandler.onAudioCapturePcmData(audioFrame, samplesPerSec, channels);
                        return true;
                    }

                    @Override
                    public boolean onPlaybackFrame(byte[] audioFrame, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec) {
                        // Playback frames are accepted unchanged and not forwarded.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // Any failure during setup is logged with its stack trace and then rethrown unchecked,
            // so init never returns with a half-built engine.
            LogManager.getInstance().e(TAG, "AgoraSDK init fail");
            LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        LogManager.getInstance().i(TAG, "AgoraSDK init success");
    }

    /**
     * Requires a prior init, because rtcEngine is dereferenced directly. After this call, every
     * method that uses rtcEngine needs init again.
     */
    public void deInit() {
        LogManager.getInstance().i(TAG, "AgoraSDK deiniting");
        if (speakerThread != null) {
            speakerThread.interrupt();
        }
        rtcEngine.registerAudioFrameObserver(null);
        RtcEngine.destroy();
        this.liveHandler = null;
        this.rtcEngine = null;
        LogManager.getInstance().i(TAG, "AgoraSDK deinit success");
    }

    /**
     * Returns 2 without touching the engine when the flag is already set; otherwise it returns the
     * engine's joinChannel result.
     */
    public int joinChannel(String channel) {
        if (this.join == true) {
            LogManager.getInstance().i(TAG, "Already on the channel");
            return 2;
        }
        this.join = true;
        // The token is null and the uid is truncated to int. Success is confirmed later by
        // onJoinChannelSuccess, which unmutes and re-enables everything that leaveChannel turned
        // off.
        int result = this.rtcEngine.joinChannel(null, channel, "Extra Optional Data", (int) uid);
        if (result != Constants.ERR_OK) {
            this.join = false;
        }
        this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        LogManager.getInstance().i(TAG, String.format("joinChannel channelId:%s, result:%d", channel, result));
        return result;
    }

    /**
     * Returns 2 when not joined. Otherwise it mutes and disables all local and remote audio and
     * video before leaving, and it returns the engine's leave result.
     */
    public int leaveChannel() {
        if (this.join == false) {
            LogManager.getInstance().i(TAG, "not on the channel");
            return 2;
        }
        this.join = false;
        this.rtcEngine.stopPreview();
        this.rtcEngine.muteAllRemoteVideoStreams(true);
        this.rtcEngine.muteAllRemoteAudioStreams(true);
        this.rtcEngine.muteLocalAudioStream(true);
        this.rtcEngine.muteLocalVideoStream(true);
        this.rtcEngine.disableAudio();
        this.rtcEngine.disableVideo();
        this.rtcEngine.enableLocalVideo(false);
        this.rtcEngine.enableLocalAudio(false);
        int ret = this.rtcEngine.leaveChannel();
        if (ret != Constants.ERR_OK) {
            // A failed leave counts as left (everything above is already off): the handler and
            // the stream observer hear it now, once, as in YYLiveRtcManager.leaveChannel.
            if (liveHandler != null) {
                liveHandler.onLeaveChannel();
            }
            NotificationCenter.INSTANCE.getObserver(LiveToStreamCallback.class).onAgoraLeaveChannelSuccess();

            LogManager.getInstance().i(TAG, String.format("leaveChannel Failed"));
            return ret;
        }
        // On success the stream observer is notified here (a failure told it above), and
        // liveHandler.onLeaveChannel comes later from the engine's onLeaveChannel event.
        NotificationCenter.INSTANCE.getObserver(LiveToStreamCallback.class).onAgoraLeaveChannelSuccess();
        LogManager.getInstance().i(TAG, "leave channel success");
        return ret;
    }

    /**
     * Render_Self only. The local uid gets the shared localVideoSink. Any other uid gets a new
     * RemoteVideoSink named by its decimal uid string, for example 42 becomes "42". In Render_SDK
     * mode it returns -2 and makes no engine call.
     */
    public int registerBufferUid(long uid) {
        LogManager.getInstance().i(TAG, String.format("registerBufferUid uid:%d, renderType:%s", uid, renderType.toString()));
        if (this.renderType == RenderType.Render_Self) {
            if (this.uid == uid) {
                return rtcEngine.setLocalVideoRenderer(localVideoSink);
            } else {
                RemoteVideoSink videoSink = new RemoteVideoSink(String.valueOf(uid), liveHandler);
                return rtcEngine.setRemoteVideoRenderer((int) uid, videoSink);
            }
        }else{
            // SDK 渲染，不需要回调
            return -2;
        }
    }

    /**
     * Reverses registerBufferUid by clearing the local or remote renderer. In Render_SDK mode it
     * returns 2 and makes no engine call.
     */
    public int resignBufferUid(long uid) {
        LogManager.getInstance().i(TAG, String.format("resignBufferUid uid:%d, renderType:%s", uid, renderType.toString()));
        if (this.renderType == RenderType.Render_Self) {
            if (this.uid == uid) {
                return rtcEngine.setLocalVideoRenderer(null);
            } else {
                return rtcEngine.setRemoteVideoRenderer((int) uid, null);
            }
        }else{
            // SDK 渲染，不需要回调
            return 2;
        }
    }

    /**
     * Render_SDK only; otherwise it returns -2. It empties the container and adds a fresh engine
     * SurfaceView, so calling it twice for one container leaves a single view.
     */
    public int updateView(FrameLayout videoContainer, long uid) {
        int ret;
        int enforcedUID = (int) uid;
        if (this.renderType == RenderType.Render_SDK) {
            if (uid == this.uid) {
                videoContainer.removeAllViews();
                // Stored in localView so mute can rebuild the local canvas later without a
                // container.
                localView = RtcEngine.CreateRendererView(app);
                // Places the local surface above other surfaces in the window.
                localView.setZOrderMediaOverlay(true);
                videoContainer.addView(localView);
                // Initialize the local video view.
                // RENDER_MODE_HIDDEN: Uniformly scale the video until it fills the visible boundaries. One dimension of the video may have clipped contents.
                ret = rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, enforcedUID));
                // Starts the video preview.
                this.rtcEngine.startPreview();
                LogManager.getInstance().i(TAG, String.format("updateLocalView uid:%d, renderType:%s, result:%d", uid, renderType.toString(), ret));
                return ret;
            } else {
                videoContainer.removeAllViews();
                SurfaceView surfaceV = RtcEngine.CreateRendererView(app);
                videoContainer.addView(surfaceV);
                ret = rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, enforcedUID));
                LogManager.getInstance().i(TAG, String.format("updateRemoteView uid:%d, renderType:%s, result:%d", uid, renderType.toString(), ret));
                // The tag holds the int uid, so a remote view can be matched to its user.
                surfaceV.setTag(enforcedUID); // for mark purpose
                return ret;
            }
        }else{
            LogManager.getInstance().i(TAG, String.format("updateView fail uid:%d, renderType:%s", uid, renderType.toString()));
            return -2;
        }
    }

    /**
     * Local uid: mutes the local stream. Other uids: mutes that remote user's stream. Any stream
     * type other than AUDIO or VIDEO returns 1 and leaves the engine untouched.
     */
    public int mute(boolean mute, long uid, StreamTypeEnum streamType) {
        final int ret;
        if (uid == this.uid){
            // local video
            if (streamType == StreamTypeEnum.AUDIO) {
                ret = rtcEngine.muteLocalAudioStream(mute);
                LogManager.getInstance().i(TAG, String.format("muteLocalAudioStream result:%d, mute:%b", ret, mute));
            } else if (streamType == StreamTypeEnum.VIDEO) {
                // Muting local video also stops preview and detaches the renderer for the current
                // mode. Unmuting restarts preview and re-attaches the renderer, using localView in
                // Render_SDK mode and localVideoSink in Render_Self mode.
                if (mute){
                    rtcEngine.stopPreview();
                    if (renderType == RenderType.Render_SDK){
                        rtcEngine.setupLocalVideo(null);
                    }else if (renderType == RenderType.Render_Self){
                        rtcEngine.setLocalVideoRenderer(null);
                    }
                }else{
                    rtcEngine.startPreview();
                    if (renderType == RenderType.Render_SDK){
                        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, (int) uid));
                    }else if (renderType == RenderType.Render_Self){
                        rtcEngine.setLocalVideoRenderer(localVideoSink);
                    }
                }
                // Only this result is returned on the local video path; the preview and renderer
                // calls above are not checked.
                ret = rtcEngine.muteLocalVideoStream(mute);
                LogManager.getInstance().i(TAG, String.format("muteLocalVideoStream result:%d, mute:%b", ret, mute));
            } else {
                return 1;
            }
        } else {
            if (streamType == StreamTypeEnum.AUDIO) {
                ret = rtcEngine.muteRemoteAudioStream((int)uid, mute);
                LogManager.getInstance().i(TAG, String.format("muteRemoteAudioStream result:%d, mute:%b, uid:%d", ret, mute, uid));
            } else if (streamType == StreamTypeEnum.VIDEO) {
                ret = rtcEngine.muteRemoteVideoStream((int)uid, mute);
                LogManager.getInstance().i(TAG, String.format("muteRemoteVideoStream result:%d, mute:%b, uid:%d", ret, mute, uid));
            } else {
                return 1;
            }
        }
        return ret;
    }

    /**
     * Turns on engine video and local capture together. Only the results are logged, and the
     * handler hears about it through onApiCallExecuted.
     */
    public void enableVideo(){
        int ret = rtcEngine.enableVideo();
        LogManager.getInstance().i(TAG, String.format("enableVideo result:%d", ret));
        ret = rtcEngine.enableLocalVideo(true);
        LogManager.getInstance().i(TAG, String.format("enableLocalVideo result:%d", ret));
    }
    
    /**
     * Counterpart of enableVideo: turns off both engine video and local capture.
     */
    public void disableVideo(){
        int ret = rtcEngine.disableVideo();
        LogManager.getInstance().i(TAG, String.format("disableVideo result:%d", ret));
        ret = rtcEngine.enableLocalVideo(false);
        LogManager.getInstance().i(TAG, String.format("disableLocalVideo result:%d", ret));
    }

    /**
     * Probes uplink and downlink with an expected bitrate of 1000 each. onLastmileProbeResult
     * stops the test after the first result.
     */
    public int startLastmileProbeTest(){
        LogManager.getInstance().i(TAG, String.format("startLastmileProbeTest"));
        LastmileProbeConfig config = new LastmileProbeConfig();
        config.probeUplink = true;
        config.probeDownlink = true;
        config.expectedUplinkBitrate = 1000;
        config.expectedDownlinkBitrate = 1000;
        return rtcEngine.startLastmileProbeTest(config);
    }

    public int startPlayBackgroundMusic(String filePath, int cycle){
        // cycle is passed through unchanged. The end of playback is reported by
        // onAudioMixingStateChanged.
        int result = rtcEngine.startAudioMixing(filePath, true, true, cycle);
        LogManager.getInstance().i(TAG, String.format("startPlayBackgroundMusic, filePath: %s, cycle: %d, result:%d", filePath, cycle, result));
        return result;
    }

    public int stopPlayBackgroundMusic(){
        int result = rtcEngine.stopAudioMixing();
        LogManager.getInstance().i(TAG, String.format("stopPlayBackgroundMusic, result:%d", result));
        return result;
    }

    public int pausePlayBackgroundMusic(){
        int result = rtcEngine.pauseAudioMixing();
        LogManager.getInstance().i(TAG, String.format("pausePlayBackgroundMusic, result:%d", result));
        return result;
    }

    public int resumePlayBackgroundMusic(){
        int result = rtcEngine.resumeAudioMixing();
        LogManager.getInstance().i(TAG, String.format("resumePlayBackgroundMusic, result:%d", result));
        return result;
    }

    public int setBackgroundMusicVolume(int volume){
        // The volume is forwarded unchanged, with no range check here.
        int result = rtcEngine.adjustAudioMixingPlayoutVolume(volume);
        LogManager.getInstance().i(TAG, String.format("setBackgroundMusicVolume, volume: %d, result:%d", volume, result));

        return result;
    }

    public int getBackgroundMusicVolume(){
        int volume = rtcEngine.getAudioMixingPlayoutVolume();
        LogManager.getInstance().i(TAG, String.format("getBackgroundMusicVolume, volume:%d", volume));

        return volume;
    }

    /**
     * Worked case: loopCount 3 is sent as 2 and 1 is sent as 0, while 0 and negative values pass
     * through unchanged. Pitch is 1.0, pan is 0.0 and gain is 100.0.
     */
    public int playEffect(int soundId,String filePath, int loopCount){
        // The SDK counts extra repetitions, so one play means zero loops
        if (loopCount > 0) {
            loopCount--;
        }
        // Completion arrives through onAudioEffectFinished with the same soundId.
        int result = rtcEngine.getAudioEffectManager().playEffect(soundId, filePath, loopCount, 1.0, 0.0, 100.0, false);
        LogManager.getInstance().i(TAG, String.format("playEffect, soundId: %d, filePath: %s, loopCount: %d, result:%d", soundId, filePath, loopCount, result));
        return result;
    }

    public int stopEffect(int soundId){
        int result = rtcEngine.getAudioEffectManager().stopEffect(soundId);
        LogManager.getInstance().i(TAG, String.format("stopEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    public int stopAllEffects(){
        int result = rtcEngine.getAudioEffectManager().stopAllEffects();
        LogManager.getInstance().i(TAG, String.format("stopAllEffects, result:%d", result));
        return result;
    }

    public int pauseEffect(int soundId){
        int result = rtcEngine.getAudioEffectManager().pauseEffect(soundId);
        LogManager.getInstance().i(TAG, String.format("pauseEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    public int pauseAllEffects(){
        int result = rtcEngine.getAudioEffectManager().pauseAllEffects();
        LogManager.getInstance().i(TAG, String.format("pauseAllEffects, result:%d", result));
        return result;
    }

    public int resumeEffect(int soundId){
        int result = rtcEngine.getAudioEffectManager().resumeEffect(soundId);
        LogManager.getInstance().i(TAG, String.format("resumeEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    public int resumeAllEffects(){
        int result = rtcEngine.getAudioEffectManager().resumeAllEffects();
        LogManager.getInstance().i(TAG, String.format("resumeAllEffects, result:%d", result));
        return result;
    }

    public int setEffectsVolume(int volume){
        int result = rtcEngine.getAudioEffectManager().setEffectsVolume(volume);
        LogManager.getInstance().i(TAG, String.format("setEffectsVolume, volume: %d, result:%d", volume, result));
        return result;
    }

    public double getEffectsVolume(){
        double volume = rtcEngine.getAudioEffectManager().getEffectsVolume();
        LogManager.getInstance().i(TAG, String.format("getEffectsVolume, result: %f", volume));
        return volume;
    }

    /**
     * 回到前台：恢复本地视频，并反复尝试打开扬声器直到成功
     */
    public void enterForeground(){
        // MediaInfo keys are unsigned longs, so the local uid is masked before lookup. For
        // example, a uid of -1 is looked up as 4294967295.
        if (renderType == RenderType.Render_Self) {
            if (MediaInfo.getInstance().getRenderUidSet().contains(0xFFFFFFFFL & uid)){
                enableVideo();
                registerBufferUid(uid);
            }
        }else if (renderType == RenderType.Render_SDK) {
            if (MediaInfo.getInstance().getVideoMap().containsKey(0xFFFFFFFFL & uid) && rtcEngine != null){
                rtcEngine.enableLocalVideo(true);
            }
        }

        // The speaker loop runs on a separate thread, so the caller isn't blocked. It retries
        // every 300 ms until the engine reports the speakerphone as enabled or the thread is
        // interrupted, and it logs each attempt.
        if (speakerThread != null) {
            speakerThread.interrupt();
        }
        speakerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RtcEngine engine;
                while (!Thread.currentThread().isInterrupted() && (engine = rtcEngine) != null && !engine.isSpeakerphoneEnabled()) {
                    try {
                        int result = engine.setEnableSpeakerphone(true);
                        LogManager.getInstance().i(TAG, String.format("setEnableSpeakerphone ,%d", result));
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        speakerThread.start();
    }

    /**
     * Mirrors enterForeground: it stops local capture and, in Render_Self mode, detaches the local
     * sink, using the same masked-uid lookup. The speaker route is left as it is.
     */
    public void enterBackground(){
        if (renderType == RenderType.Render_Self) {
            if (MediaInfo.getInstance().getRenderUidSet().contains(0xFFFFFFFFL & uid)){
                rtcEngine.enableLocalVideo(false);
                resignBufferUid(uid);
            }
        }else if (renderType == RenderType.Render_SDK) {
            if (MediaInfo.getInstance().getVideoMap().containsKey(0xFFFFFFFFL & uid) && rtcEngine != null){
                rtcEngine.enableLocalVideo(false);
            }
        }
        if (speakerThread != null) {
            speakerThread.interrupt();
        }

    }

    /**
     * Engine callbacks. They read and write the same join, rtcEngine and liveHandler fields as the
     * public methods.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            // Restores everything leaveChannel muted or disabled, in roughly reverse order, and
            // forces the speakerphone on.
            join = true;
            rtcEngine.startPreview();
            rtcEngine.muteAllRemoteVideoStreams(false);
            rtcEngine.muteAllRemoteAudioStreams(false);
            rtcEngine.muteLocalAudioStream(false);
            rtcEngine.muteLocalVideoStream(false);
            rtcEngine.enableAudio();
            rtcEngine.enableVideo();
            rtcEngine.enableLocalVideo(true);
            rtcEngine.setEnableSpeakerphone(true);
            NotificationCenter.INSTANCE.getObserver(LiveToStreamCallback.class).onAgoraJoinChannelSuccess();

            if (liveHandler != null) {
                liveHandler.onJoinChannelSuccess();
            }
            LogManager.getInstance().i(TAG, String.format("onJoinChannelSuccess channel:%s, elapsed:%d", channel, elapsed));
        }

        // Entries with uid 0 go to onCaptureVolumeIndication; all others are collected for
        // onAudioVolumeIndication. Volume is scaled from 0-255 to 0-100 with integer division, so
        // 255 gives 100 and 128 gives 50.
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            ArrayList<ILiveHandler.AudioVolumeInfo> audioVolumeInfos = new ArrayList<>();
            for (int i = 0; i < speakers.length; i++) {
                if (speakers[i].uid == 0) {
                    if (liveHandler != null) {
                        int volume = speakers[i].volume * 100 / 255;
                        liveHandler.onCaptureVolumeIndication(volume);
                    }
                } else {
                    // Each uid is masked to its unsigned form and then turned into a string, so -2
                    // becomes "4294967294".
                    audioVolumeInfos.add(new ILiveHandler.AudioVolumeInfo(String.valueOf(0xffffffffL & speakers[i].uid), speakers[i].volume * 100 / 255));
                }
            }
            if (audioVolumeInfos.size() > 0) {
                // Copies the list into a new array of fresh objects. Nothing is sent when only uid
                // 0 spoke or the list is empty.
                ILiveHandler.AudioVolumeInfo[] volumeInfos = new ILiveHandler.AudioVolumeInfo[audioVolumeInfos.size()];
                for (int i = 0; i < audioVolumeInfos.size(); ++i) {
                    volumeInfos[i] = new ILiveHandler.AudioVolumeInfo();
                    volumeInfos[i].uid = audioVolumeInfos.get(i).uid;
                    volumeInfos[i].volume = audioVolumeInfos.get(i).volume;
                }
                if (liveHandler != null) {
                    liveHandler.onAudioVolumeIndication(volumeInfos);
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            join = false;
            if (liveHandler != null) {
                liveHandler.onLeaveChannel();
            }
            LogManager.getInstance().i(TAG, String.format("onLeaveChannel duration:%d", stats.totalDuration));
        }

        // The lesson-quality log for uid 0 receives the raw values, before 7 and 8 are replaced
        // below.
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (uid == 0) {
                // Local user
                OSLogManager.addLessonQuality(MediaTypeEnum.MEDIA_TYPE_AGORA, txQuality, rxQuality);
            }
            // Qualities 7 and 8 are reported as unknown (0)
            if (txQuality == 7 || txQuality == 8) {
                txQuality = 0;
            }
            if (rxQuality == 7 || rxQuality == 8) {
                rxQuality = 0;
            }
            if (liveHandler != null) {
                // The uid is masked to an unsigned long before forwarding.
                liveHandler.onNetworkQuality(0xffffffffL & uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            if (liveHandler != null) {
                liveHandler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        // Attaches a RemoteVideoSink only for uids in MediaInfo's render set. Other uids are
        // ignored here, and render mode is not checked.
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            HashSet<Long> renderUidSet = MediaInfo.getInstance().getRenderUidSet();
            long unsignedUid = 0xffffffffL & uid;
            if (!renderUidSet.contains(unsignedUid)) {
                return;
            }
            RemoteVideoSink videoSink = new RemoteVideoSink(String.valueOf(unsignedUid), liveHandler);
            rtcEngine.setRemoteVideoRenderer(uid, videoSink);
        }

        // Turns the engine's API-executed notices for video enable and disable into
        // onEnableVideo(true) or onEnableVideo(false). enableVideo, disableVideo and leaveChannel
        // all trigger them.
        @Override
        public void onApiCallExecuted(int err, String api, String result) {
            super.onApiCallExecuted(err, api, result);
            if (api.equals("rtc.api.disable_video")) {
                if (liveHandler != null) {
                    liveHandler.onEnableVideo(false);
                }
            } else if (api.equals("rtc.api.enable_video")) {
                if (liveHandler != null) {
                    liveHandler.onEnableVideo(true);
                }
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode){
            super.onAudioMixingStateChanged(state, errorCode);
            // Other mixing states are not forwarded.
            if (state == 713){
                // 媒体文件播放结束
                liveHandler.onDidPlayBackgroundMusic();
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId){
            super.onAudioEffectFinished(soundId);
            liveHandler.onDidPlayEffect(soundId);
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result){
            super.onLastmileProbeResult(result);
            // Stops the probe so only the first result reaches the handler.
            rtcEngine.stopLastmileProbeTest();
            LogManager.getInstance().i(TAG, String.format("onLastmileProbeResult, rtt: " + result.rtt));
            liveHandler.onLastmileProbeResult(result);
        }

        @Override
        public void onError(int err) {
            // Errors are only logged and are never forwarded to liveHandler.
            LogManager.getInstance().i(TAG, String.format("AgoraSDK onError errorcode:%d", err));
        }
    };

}
