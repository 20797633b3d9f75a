// Stand-in for io.agora.rtc.video.VideoEncoderConfiguration of the Agora RTC SDK 2.x (its real
// build needs native libraries, which can't run here). Written from its user, AgoraSDKManager.
// Called members only.
package io.agora.rtc.video;

/** The size, frame rate, bitrate and orientation video is sent at. */
public class VideoEncoderConfiguration {

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15(15);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE
    }

    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(int width, int height, FRAME_RATE frameRate, int bitrate,
            ORIENTATION_MODE orientationMode) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate.getValue();
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
