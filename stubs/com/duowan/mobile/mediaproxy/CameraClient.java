// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what ChannelSession and MediaVideoImp call.
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

import com.media.callback.CameraStatusObserver;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

/** The engine's camera capture; here no camera is opened, so it has no zoom and no torch. */
public class CameraClient {
    public CameraClient(Context context, Handler handler) {
    }

    public static void enableGpuRender(boolean enable) {
    }

    public void setStatusListener(CameraStatusObserver listener) {
    }

    public void startVideoEncoder() {
    }

    public void stopVideoEncoder() {
    }

    public void setGPUImageFilter(GPUImageFilter filter) {
    }

    public void switchRender(boolean enable) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public void setZoom(int zoom) {
    }

    public boolean setTorch(boolean on) {
        return false;
    }

    public boolean getTorch() {
        return false;
    }

    public void release() {
    }
}
