/*
 * Receives decoded remote video frames from the Agora media IO layer as I420 byte arrays. Each
 * frame is passed to the ILiveHandler's onVideoDecodeFrame, tagged with the remote uid this sink
 * was built for. The lifecycle hooks accept everything and do nothing. The ByteBuffer and texture
 * paths stay empty because getBufferType requests only byte arrays.
 */
package com.edu.edumediasdk.Live;

import com.edu.edumediasdk.ILiveHandler;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;

//外接采集视频远端渲染
public class RemoteVideoSink implements IVideoSink {

    ILiveHandler liveHandler;
    String uid;

    @Override
    public boolean onInitialize() {return true;}

    @Override
    public boolean onStart() {return true;}

    @Override
    public void onStop() {}

    @Override
    public void onDispose() {}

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
        // format and rotation are dropped, and width, height and timestamp reach the handler as
        // delivered; with no handler the frame is discarded.
        if (liveHandler != null)
            liveHandler.onVideoDecodeFrame(uid, width, height, data, timestamp);
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public long getEGLContextHandle() {
        // No need egl context.
        return 0;
    }

    @Override
    public void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }

    public RemoteVideoSink(String uid,ILiveHandler liveHandler){
        this.liveHandler = liveHandler;
        this.uid = uid;
    }
}
