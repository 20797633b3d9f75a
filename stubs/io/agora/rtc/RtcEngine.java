// Stand-in for io.agora.rtc.RtcEngine of the Agora RTC SDK 2.x (its real build needs native
// libraries, which can't run here). Written from its users, edumediasdk.Live.AgoraSDKManager,
// AgoraRtcManager and the Live/player classes.
// A plain stand-in that lets the code run: it answers every call with ERR_OK; no sound or
// picture is sent or received.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/** The RTC engine: one instance at a time, made by {@link #create}. */
public class RtcEngine {

    private static RtcEngine sInstance;

    /**
     * The context, app ID and handler are ignored here, so no callback such as
     * onJoinChannelSuccess or onError ever fires; the SDK reports engine events through this
     * handler.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine();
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
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        return Constants.ERR_OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        return Constants.ERR_OK;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return Constants.ERR_OK;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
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
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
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

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return Constants.ERR_OK;
    }

    public int disableAudio() {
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
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return Constants.ERR_OK;
    }

    /**
     * Always true here, whatever setEnableSpeakerphone was given; the SDK reports the actual audio
     * route.
     */
    public boolean isSpeakerphoneEnabled() {
        return true;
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
        return Constants.ERR_OK;
    }

    /**
     * Fixed at 100 here, since adjustAudioMixingPlayoutVolume keeps nothing; the SDK returns the
     * current playout volume.
     */
    public int getAudioMixingPlayoutVolume() {
        return 100;
    }

    /**
     * A new manager on every call here, so an effects volume set through one is not seen by the
     * next; the SDK's manager belongs to the engine.
     */
    public IAudioEffectManager getAudioEffectManager() {
        return new IAudioEffectManager();
    }
}
