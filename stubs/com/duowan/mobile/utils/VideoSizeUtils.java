// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves.
// RTC media is a plain stand-in: only what mediaproxy.TexVideoPreview uses.
package com.duowan.mobile.utils;

/** Video sizes. */
public final class VideoSizeUtils {
    private VideoSizeUtils() {
    }

    /** A width and height. */
    public static class Size {
        public int width;
        public int height;
    }
}
