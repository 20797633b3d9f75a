package com.edu.edumediasdk.Live;

import com.edu.edumediasdk.ILiveHandler;

/** The local camera's frames from the Agora media IO layer (I420 bytes), handed to the ILiveHandler. */
public class LocalVideoSink extends RemoteVideoSink {

    public LocalVideoSink(ILiveHandler liveHandler) {
        super(null, liveHandler);
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        if (liveHandler != null) {
            liveHandler.onCaptureVideoFrame(width, height, data, rotation, (int) timestamp);
        }
    }
}
