package com.yy.android.tutor.common.utils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** Date formats of the app. */
public final class DateUtils {

    /** Reads and writes "2015-10-01 00:00:01". */
    public static final DateTimeFormatter PARSE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }
}
