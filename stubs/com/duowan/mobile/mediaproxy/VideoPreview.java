// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves.
// RTC media is a plain stand-in: only what mediaproxy.TexVideoPreview uses.
package com.duowan.mobile.mediaproxy;

import android.graphics.Bitmap;

import com.duowan.mobile.Constant;
import com.duowan.mobile.utils.VideoSizeUtils;

/** A view showing the camera's picture as the engine encodes it. */
public interface VideoPreview {
    void setPicSize(int width, int height, int srcWidth, int srcHeight);

    VideoSizeUtils.Size getVideoEncodeSize();

    void setVideoEncodeSize(VideoSizeUtils.Size encodeSize);

    void setSurfaceSize(int width, int height);

    void setScaleMode(Constant.ScaleMode scaleMode);

    Constant.ScaleMode getScaleMode();

    void setOrientation(YSpVideoView.OrientationType orientationType, int rotateAngle, boolean delay);

    void adjustScale();

    Bitmap getPreviewScreenshot();
}
