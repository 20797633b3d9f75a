// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk.video;

/** Gets the frames the camera captures. */
public interface IVideoCaptureObserver {
    void onCaptureVideoFrame(int width, int height, byte[] data, int rotation, int frameType);
}
