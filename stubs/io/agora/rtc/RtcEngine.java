// Stand-in for io.agora.rtc.RtcEngine of the Agora RTC SDK 2.x (its real build needs native
// libraries, which can't run here). Written from its users, edumediasdk.Live.AgoraSDKManager,
// AgoraRtcManager and the Live/player classes.
// A plain stand-in that lets the code run: it keeps the channel, mute and video settings it is
// given and answers every call with ERR_OK; no sound or picture is sent or received.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;

/** The RTC engine: one instance at a time, made by {@link #create}. */
public class RtcEngine {

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler mHandler;
    private String mChannel;
    private boolean mAudioEnabled;
    private boolean mVideoEnabled;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private boolean mSpeakerphone;
    private int mMixingVolume = 100;
    private final IAudioEffectManager mEffects = new IAudioEffectManager();
    private final Map<Integer, Boolean> mRemoteAudioMuted = new HashMap<Integer, Boolean>();
    private final Map<Integer, Boolean> mRemoteVideoMuted = new HashMap<Integer, Boolean>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) {
        return Constants.ERR_OK;
    }

    public int setChannelProfile(int profile) {
        return Constants.ERR_OK;
    }

    public int setClientRole(int role) {
        return Constants.ERR_OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return Constants.ERR_OK;
    }

    public int enableAudio() {
        mAudioEnabled = true;
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        mVideoEnabled = false;
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        mRemoteAudioMuted.put(uid, muted);
        return Constants.ERR_OK;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        mRemoteVideoMuted.put(uid, muted);
        return Constants.ERR_OK;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return Constants.ERR_OK;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return Constants.ERR_OK;
    }

    public int setParameters(String parameters) {
        return Constants.ERR_OK;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return Constants.ERR_OK;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        mChannel = channelName;
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
        mChannel = null;
        return Constants.ERR_OK;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return Constants.ERR_OK;
    }

    public int startPreview() {
        return Constants.ERR_OK;
    }

    public int stopPreview() {
        return Constants.ERR_OK;
    }

    public int renewToken(String token) {
        return Constants.ERR_OK;
    }

    /** The channel joined, null when none. */
    public String getChannel() {
        return mChannel;
    }

    public boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return Constants.ERR_OK;
    }

    public int disableAudio() {
        mAudioEnabled = false;
        return Constants.ERR_OK;
    }

    public int enableLocalAudio(boolean enabled) {
        return Constants.ERR_OK;
    }

    public int enableLocalVideo(boolean enabled) {
        return Constants.ERR_OK;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return Constants.ERR_OK;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return Constants.ERR_OK;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return Constants.ERR_OK;
    }

    public int setLocalVideoRenderer(IVideoSink sink) {
        return Constants.ERR_OK;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink sink) {
        return Constants.ERR_OK;
    }

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        return Constants.ERR_OK;
    }

    public int stopLastmileProbeTest() {
        return Constants.ERR_OK;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        mSpeakerphone = speakerphone;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return Constants.ERR_OK;
    }

    public int stopAudioMixing() {
        return Constants.ERR_OK;
    }

    public int pauseAudioMixing() {
        return Constants.ERR_OK;
    }

    public int resumeAudioMixing() {
        return Constants.ERR_OK;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        mMixingVolume = volume;
        return Constants.ERR_OK;
    }

    public int getAudioMixingPlayoutVolume() {
        return mMixingVolume;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return mEffects;
    }
}
