/*
 * Abstract callback base in which every method is an empty default, so a subclass overrides only
 * the events it needs. It reports channel join and leave, volume levels, effect and music
 * playback, and the raw Agora last-mile probe result. It also covers decoded and captured video
 * frames, first remote frames, video enablement and captured PCM audio.
 */
package com.edu.edumediasdk;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class ILiveHandler {

    /**
     * Pairs a user id, held as a String, with a volume level, and IMediaHandler reuses this type
     * for its own volume callback.
     */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }

        public AudioVolumeInfo() {
        }

        @Override
        public String toString() {
            return "AudioVolumeInfo{" +
                    "uid='" + uid + '\'' +
                    ", volume=" + volume +
                    '}';
        }

    }

    /**
     * 成功加入声网channel
     */

    public void onJoinChannelSuccess(){}
    /**
     * 退出声网channel成功
     */
    public void onLeaveChannel() {
    }

    /**
     * 返回麦克风音量
     *
     * @param volume 音量值
     */
    public void onCaptureVolumeIndication(int volume) {
    }

    /**
     * 用户音量提示
     *
     * @param infos 各用户的音量信息
     */
    public void onAudioVolumeIndication(AudioVolumeInfo[] infos) {
    }

    /**
     * 音效信息
     *
     * @param soundId 音效ID
     */
    public void onDidPlayEffect(int soundId) {
    }

    /**
     * 音乐信息
     */
    public void onDidPlayBackgroundMusic() {
    }

    /**
     * 网络情况
     */
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    /**
     * 外部可选择视频数据回调
     */
    public void onVideoDecodeFrame(String uid, int width, int height, byte[] yuvData, long timestamp) {
    }

    /**
     * Gives separate send and receive quality values for one uid as plain ints, unlike
     * IMediaHandler's probe callback, which uses MediaQualityEnum.
     */
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
    }

    /**
     * 每一个用户在接收第一帧时触发该回调
     */
    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
    }

    /**
     * 用户屏蔽视频的回调
     */
    public void onEnableVideo(boolean enabled){
    }

    /**
     * Triggers when a local video frame is captured.
     */
    public void onCaptureVideoFrame(int width, int height, byte[] y420Data, int rotation, int timestamp){

    }

    /**
     * Triggers when local audio PCM data is captured.
     */
    public void onAudioCapturePcmData(byte[] data, int nrChannel, int nrSampleRate) {
    }
}
