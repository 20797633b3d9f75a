package com.edu.edumediasdk.Live;

import com.edu.edumediasdk.ILiveHandler;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

/** The local camera's frames from the Agora media IO layer (I420 bytes), handed to the ILiveHandler. */
public class LocalVideoSink implements IVideoSink {
    private final ILiveHandler liveHandler;

    public LocalVideoSink(ILiveHandler liveHandler) {
        this.liveHandler = liveHandler;
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    @Override
    public int getPixelFormat() {
        return MediaIO.PixelFormat.I420.intValue();
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        if (liveHandler != null) {
            liveHandler.onCaptureVideoFrame(width, height, data, rotation, (int) timestamp);
        }
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public long getEGLContextHandle() {
        return 0;
    }

    @Override
    public void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }
}
