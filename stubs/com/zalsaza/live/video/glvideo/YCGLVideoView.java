// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video.glvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.video.OrientationType;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.ViewType;
import com.zalsaza.live.video.YCSpVideoView;

/**
 * The SDK's OpenGL video view. Plain stand-in: it keeps its scale mode and tells its listener when
 * a stream is linked or unlinked; it draws nothing. The other views stand in on it.
 */
public class YCGLVideoView extends SurfaceView implements YCSpVideoView {
    private final PlayNotify notify = new PlayNotify();
    private YCConstant.ScaleMode scaleMode = YCConstant.ScaleMode.AspectFit;

    public YCGLVideoView(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
        notify.Release();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public ViewType getViewType() {
        return ViewType.GLView;
    }

    @Override
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        return true;
    }

    @Override
    public void setOrientation(OrientationType type, int width, boolean flip) {
    }

    @Override
    public YCConstant.ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public Bitmap getVideoScreenshot() {
        return null;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listener) {
        notify.setPlayListner(listener);
    }

    @Override
    public void linkToStream(long deviceId, long videoId) {
        notify.setVideoIds(deviceId, videoId);
        notify.EndPlay(false);
    }

    @Override
    public void unLinkFromStream(long deviceId, long videoId) {
        notify.EndPlay(true);
    }
}
