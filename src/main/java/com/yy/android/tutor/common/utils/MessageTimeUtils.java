package com.yy.android.tutor.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/** The times shown on messages, wrong questions and appointment hours. */
public final class MessageTimeUtils {

    private MessageTimeUtils() {
    }

    /** {@code millis} in the given joda pattern, e.g. "yyyy.MM.dd". */
    public static String format(String pattern, long millis) {
        return new DateTime(millis).toString(pattern);
    }

    /**
     * A message's time: the clock time today, "昨天" and the clock time yesterday, month and day
     * earlier this year, and the full date before that. The clock follows the device's 12/24-hour
     * setting.
     */
    public static String formatTime(Context context, DateTime time) {
        if (time == null) {
            return "";
        }
        String clock = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        LocalDate day = time.toLocalDate();
        LocalDate today = LocalDate.now();
        if (day.equals(today)) {
            return time.toString(clock);
        }
        if (day.equals(today.minusDays(1))) {
            return "昨天 " + time.toString(clock);
        }
        if (day.getYear() == today.getYear()) {
            return time.toString("M月d日");
        }
        return time.toString("yyyy年M月d日");
    }

    /** The span of {@code hours} whole hours from {@code start}, e.g. "09:00-12:00". */
    public static String formatHourRange(DateTime start, int hours) {
        return start.toString("HH:mm") + "-" + start.plusHours(hours).toString("HH:mm");
    }
}
