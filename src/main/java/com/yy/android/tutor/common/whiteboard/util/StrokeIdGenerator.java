package com.yy.android.tutor.common.whiteboard.util;

/**
 * Makes the ids of whiteboard strokes: prefix, owner uid and a time stamp in milliseconds, as in
 * "prefix_10086_1500000000000". Within one process the time stamps only grow (a call in the same
 * millisecond as the last one takes the next millisecond), so two strokes never share an id and a
 * later stroke of the same prefix and uid has the greater id.
 */
public final class StrokeIdGenerator {

    private static long lastTimestamp;

    private StrokeIdGenerator() {
    }

    public static String generate(String prefix, long uid, long timeMillis) {
        long timestamp;
        synchronized (StrokeIdGenerator.class) {
            timestamp = timeMillis > lastTimestamp ? timeMillis : lastTimestamp + 1;
            lastTimestamp = timestamp;
        }
        return prefix + "_" + uid + "_" + timestamp;
    }
}
