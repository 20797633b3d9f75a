package com.edu.edumediasdk.Utils;

import android.os.SystemClock;

import com.yy.android.tutor.common.models.RxServiceBuilder;

/** The server clock as the app's HTTP replies set it. */
public final class SyncTimeUtil {
    private SyncTimeUtil() {
    }

    /** Server time minus this device's time, in milliseconds. */
    public static long getMsecDeltaTime() {
        return RxServiceBuilder.getServerTimeOffset() + SystemClock.elapsedRealtime() - System.currentTimeMillis();
    }
}
