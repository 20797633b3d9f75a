// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video;

import android.content.Context;

import com.zalsaza.live.video.glvideo.YCGLVideoView;

/** The SDK's view for hardware-decoded video; a plain YCGLVideoView here, which decodes nothing. */
public class YCPlayVideoView2 extends YCGLVideoView {
    /** Hears the size of each decoded picture. */
    public interface DecodePicInfoListener {
        void DecodePicInfo(int picWidth, int picHeight, int linesize, int height);
    }

    private DecodePicInfoListener decodePicInfoListener;

    public YCPlayVideoView2(Context context) {
        super(context);
    }

    public void setDecodePicInfoLis(DecodePicInfoListener listener) {
        decodePicInfoListener = listener;
    }
}
