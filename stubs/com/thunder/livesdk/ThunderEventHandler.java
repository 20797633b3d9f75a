// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk;

/** The engine's callbacks; every one does nothing unless overridden. */
public abstract class ThunderEventHandler {
    /** Stats of a room left. */
    public static class RoomStats {
        public int temp;
    }

    /** A user's playing volume. */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom(RoomStats status) {
    }

    public void onError(int error) {
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
    }

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) {
    }

    public void onFirstLocalAudioFrameSent(int elapsed) {
    }

    public void onFirstLocalVideoFrameSent(int elapsed) {
    }

    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {
    }

    public void onRemoteAudioStopped(String uid, boolean stop) {
    }

    public void onRemoteVideoStopped(String uid, boolean stop) {
    }

    public void onRoomStats(ThunderNotification.RoomStats stats) {
    }

    public void onAudioPlaySpectrumData(byte[] data) {
    }

    public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) {
    }

    public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) {
    }

    public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onConnectionStatus(int status) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onRecvUserAppMsgData(byte[] data, String uid) {
    }

    public void onSendAppMsgDataFailedStatus(int status) {
    }
    public void onTokenRequested() {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onBizAuthResult(boolean success, int error) {
    }

    public void onSdkAuthResult(int error) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onUserBanned(boolean banned) {
    }

    public void onPublishStreamToCDNStatus(String url, int error) {
    }

    public void onNetworkTypeChanged(int type) {
    }
}
