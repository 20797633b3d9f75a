/*
 * Abstract callback base with empty default methods that carries the media events of ILiveHandler
 * without Agora types. The last-mile probe arrives as up and down MediaQualityEnum values, and
 * decoded frames carry an EduVideoSource. It adds connection state, users entering or leaving the
 * room or screen, media channel join state and media switching progress.
 */
package com.edu.edumediasdk;

public abstract class IMediaHandler {

    /**
     * 成功加入声网channel
     */

    public void onJoinChannelSuccess(){}


    /**
     * 返回麦克风音量
     *
     * @param volume 音量值
     */
    public void onCaptureVolumeIndication(int volume) {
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
    public void onLastmileProbeResult(Enum.MediaQualityEnum upQuality,Enum.MediaQualityEnum downQuality){
    }


    /**
     * 外部可选择视频数据回调
     */
    public void onVideoDecodeFrame(String uid, int width, int height, byte[] yuvData, long timestamp, Enum.EduVideoSource videoSource) {
    }

    /**
     * Same signature as ILiveHandler.onNetworkQuality, with send and receive quality as plain ints
     * for one uid.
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


    /// <summary>
    /// 网络连接状态改变
    /// </summary>
    public void onConectivityState(boolean connected, long error){

    }

    /**
     * 有用户进入/离开教室
     */
    public void userChange(long user,Enum.UserOutAndInEnum userInAndOut){

    }
    /**
     * 有用户进入/离开课堂
     */
    public void userScreenChange(long user,long screenUser,Enum.UserOutAndInEnum userInAndOut){

    }

    /**
     *媒体加入房间
     */
    public void mediaJoinChannelStateChange(Enum.JoinGroupStateEnum userInAndOut){

    }


    /**
     *媒体切换房间
     */
    public void mediaLiveChangeStateChange(Enum.SwitchMediaEnum userInAndOut){

    }

    /**
     * Reuses ILiveHandler.AudioVolumeInfo, so this class depends on ILiveHandler for that type.
     */
    public void onAudioVolumeIndication(ILiveHandler.AudioVolumeInfo[] infos) {
    }
}
