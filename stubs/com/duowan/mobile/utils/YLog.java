// Stand-in for the log helper of the maker's media SDK (com.duowan.mobile.utils), which no
// registry serves. Only what YYHandlerMgr calls.
package com.duowan.mobile.utils;

import android.util.Log;

/** Writes SDK log lines to the Android log. */
public final class YLog {
    private YLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
