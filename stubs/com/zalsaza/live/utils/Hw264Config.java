// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.utils;

/** Whether the device's hardware H.264 decoder is used: never, here. */
public final class Hw264Config {
    private Hw264Config() {
    }

    public static void doH264ConfigOnce() {
    }

    public static boolean isHw264Enabled() {
        return false;
    }
}
