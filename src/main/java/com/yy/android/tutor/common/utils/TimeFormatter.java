package com.yy.android.tutor.common.utils;

import java.util.Locale;

/** Shows a duration in seconds as a clock: "mm:ss", or "h:mm:ss" from one hour on. */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
