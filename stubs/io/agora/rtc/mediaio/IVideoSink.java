// Stand-in for the Agora RTC SDK 2.x (its real build needs native libraries, which can't run
// here). Written from its user, edumediasdk.Live.AgoraRtcManager. Called members only.
package io.agora.rtc.mediaio;

import java.nio.ByteBuffer;

/** A receiver of video frames the engine renders to. */
public interface IVideoSink {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getPixelFormat();

    long getEGLContextHandle();

    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);

    void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp);

    void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
