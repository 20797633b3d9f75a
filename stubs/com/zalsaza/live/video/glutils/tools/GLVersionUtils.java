// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.video.glutils.tools;

/** Which OpenGL ES the device has: none the SDK can use, here. */
public final class GLVersionUtils {
    private GLVersionUtils() {
    }

    public static boolean isGLES20Supported() {
        return false;
    }
}
