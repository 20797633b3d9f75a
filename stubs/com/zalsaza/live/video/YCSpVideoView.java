// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video;

import android.graphics.Bitmap;

import com.zalsaza.live.YCConstant;

/** A view that plays a linked video stream. */
public interface YCSpVideoView {
    void init();

    void release();

    void onPause();

    void onResume();

    ViewType getViewType();

    boolean setScaleMode(YCConstant.ScaleMode scaleMode);

    void setOrientation(OrientationType type, int width, boolean flip);

    YCConstant.ScaleMode getScaleMode();

    Bitmap getVideoScreenshot();

    void setPlayListner(PlayNotify.PlayListner listener);

    void linkToStream(long deviceId, long videoId);

    void unLinkFromStream(long deviceId, long videoId);
}
