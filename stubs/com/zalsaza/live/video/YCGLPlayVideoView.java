// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video;

import android.content.Context;

import com.zalsaza.live.video.glvideo.YCGLVideoView;

/** The SDK's OpenGL view for hardware-decoded (or 360-degree) video; a plain YCGLVideoView here. */
public class YCGLPlayVideoView extends YCGLVideoView {
    public YCGLPlayVideoView(Context context, boolean render360) {
        super(context);
    }
}
