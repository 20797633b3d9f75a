// Stand-in for the log helper of the maker's media SDK (com.duowan.mobile.utils), which no
// registry serves. Only what YYHandlerMgr and the media engine's layer (com.media.callback) call.
package com.duowan.mobile.utils;

import android.util.Log;

/** Writes SDK log lines to the Android log. */
public final class YLog {
    private YLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(Object owner, String format, Object... args) {
        Log.i(owner.getClass().getSimpleName(), text(format, args));
    }

    public static void debug(Object owner, String format, Object... args) {
        Log.d(owner.getClass().getSimpleName(), text(format, args));
    }

    public static void error(Object owner, String format, Object... args) {
        Log.e(owner.getClass().getSimpleName(), text(format, args));
    }

    /** A line with no arguments is logged as it is (it may hold a '%' of its own). */
    private static String text(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
