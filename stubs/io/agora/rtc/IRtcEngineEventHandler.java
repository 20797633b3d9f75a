// Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora RTC SDK 2.x (its real build
// needs native libraries, which can't run here). Written from its user,
// edumediasdk.Live.AgoraSDKManager and AgoraRtcManager. Called members only.
package io.agora.rtc;

/** The engine's callbacks; each does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {

    /** The volume of one speaker. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onError(int err) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onRemoteVideoStateChanged(int uid, int state) {
    }
    /** Stats of a channel left. */
    public static class RtcStats {
        public int totalDuration;
    }

    /** The result of a last-mile probe. */
    public static class LastmileProbeResult {
        public int rtt;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onApiCallExecuted(int error, String api, String result) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onAudioEffectFinished(int soundId) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }
}
