// Stand-in for the Agora RTC SDK 2.x (its real build needs native libraries, which can't run
// here). Written from its user, edumediasdk.Live.AgoraRtcManager. Called members only.
package io.agora.rtc.mediaio;

/** The frame kinds a video sink asks for. */
public class MediaIO {
    /** How a frame's data is held. */
    public enum BufferType {
        BYTE_BUFFER(1), BYTE_ARRAY(2), TEXTURE(3);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    /** A frame's pixel layout. */
    public enum PixelFormat {
        I420(1), NV21(3), RGBA(4);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
