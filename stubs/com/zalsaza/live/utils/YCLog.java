// Stand-in for a class of the maker's renamed media SDK (com.zalsaza.live, the "YC" video views),
// which no registry serves. RTC media is a plain stand-in: only what YCVideoView and
// YCVideoViewLayout use.
package com.zalsaza.live.utils;

import android.util.Log;

/** The SDK's log: lines go to the Android log under the caller's class name. */
public final class YCLog {
    private YCLog() {
    }

    public static void info(Object caller, String format, Object... args) {
        Log.i(caller.getClass().getSimpleName(), args.length == 0 ? format : String.format(format, args));
    }

    public static void error(Object caller, String msg) {
        Log.e(caller.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void error(Object caller, Throwable t) {
        Log.e(caller.getClass().getSimpleName(), String.valueOf(t), t);
    }
}
