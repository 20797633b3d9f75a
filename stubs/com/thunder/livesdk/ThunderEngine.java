// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and EduAudioFilePlayer call.
package com.thunder.livesdk;

import android.content.Context;

import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;

/**
 * The RTC engine. Plain stand-in: every call succeeds (0); joining a room tells the handler it
 * joined and leaving tells it it left; there is no media.
 */
public class ThunderEngine {
    private static ThunderEngine sEngine;
    private final ThunderEventHandler handler;

    private ThunderEngine(ThunderEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The context, app id and scene id are ignored here, while the real SDK sets up its engine
     * from them.
     */
    public static synchronized ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        sEngine = new ThunderEngine(handler);
        return sEngine;
    }

    public static synchronized void destroyEngine() {
        sEngine = null;
    }

    public static int setLogLevel(int level) {
        return 0;
    }

    public static int setLogFilePath(String path) {
        return 0;
    }

    /**
     * The token is not checked, and the handler hears of the join at once, with elapsed 0, on the
     * calling thread and before this returns; the real engine connects first and reports the join
     * later.
     */
    public int joinRoom(byte[] token, String room, String uid) {
        if (handler != null) {
            handler.onJoinRoomSuccess(room, uid, 0);
        }
        return 0;
    }

    public int leaveRoom() {
        if (handler != null) {
            handler.onLeaveRoom(new ThunderEventHandler.RoomStats());
        }
        return 0;
    }

    public int updateToken(byte[] token) {
        return 0;
    }

    public ThunderAudioFilePlayer createAudioFilePlayer() {
        return new ThunderAudioFilePlayer();
    }

    public void destroyAudioFilePlayer(ThunderAudioFilePlayer player) {
    }

    public int setMediaMode(int mode) {
        return 0;
    }

    public int setRoomMode(int mode) {
        return 0;
    }

    public int setAudioConfig(int profile, int commutMode, int scenarioMode) {
        return 0;
    }

    public int setVideoEncoderConfig(ThunderVideoEncoderConfiguration config) {
        return 0;
    }

    public int setArea(int area) {
        return 0;
    }

    public int enableLoudspeaker(boolean enabled) {
        return 0;
    }

    public int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        return 0;
    }

    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        return 0;
    }

    public int setUse64bitUid(boolean use) {
        return 0;
    }

    public int enableAudioEngine() {
        return 0;
    }

    public int enableVideoEngine() {
        return 0;
    }

    public int disableVideoEngine() {
        return 0;
    }

    public int enableLocalVideoCapture(boolean enabled) {
        return 0;
    }

    public int enableCapturePcmDataCallBack(boolean enabled, int sampleRate, int channel) {
        return 0;
    }

    public int registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) {
        return 0;
    }

    public int registerVideoDecodeFrameObserver(String uid, IVideoDecodeObserver observer) {
        return 0;
    }

    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        return 0;
    }

    public int setLocalCanvasScaleMode(int mode) {
        return 0;
    }

    public int setRemoteCanvasScaleMode(String uid, int mode) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setVideoCaptureOrientation(int orientation) {
        return 0;
    }

    public int startVideoPreview() {
        return 0;
    }

    public int stopVideoPreview() {
        return 0;
    }

    public int stopLocalAudioStream(boolean stop) {
        return 0;
    }

    public int stopLocalVideoStream(boolean stop) {
        return 0;
    }

    public int stopRemoteAudioStream(String uid, boolean stop) {
        return 0;
    }

    public int stopRemoteVideoStream(String uid, boolean stop) {
        return 0;
    }
}
