// Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora RTC SDK 2.x (its real build
// needs native libraries, which can't run here). Written from its user,
// edumediasdk.Live.AgoraSDKManager. Called members only.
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
}
