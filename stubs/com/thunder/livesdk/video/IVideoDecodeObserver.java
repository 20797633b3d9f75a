// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk.video;

/** Gets a remote user's decoded frames. */
public interface IVideoDecodeObserver {
    void onVideoDecodeFrame(String uid, int width, int height, byte[] data, int frameType, long timestamp);
}
