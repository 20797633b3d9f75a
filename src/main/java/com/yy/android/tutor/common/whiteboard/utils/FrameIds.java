package com.yy.android.tutor.common.whiteboard.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Frame ids have the form "timestamp-creatorUid-name", e.g. "1400000010000-42-blank". Frames of
 * a session are ordered by the timestamp, so an id made between two others sorts between them.
 */
public final class FrameIds {

    private static final Pattern PATTERN = Pattern.compile("^(\\d+)-(\\d+)-(.*)$", Pattern.DOTALL);

    /** Gap between two frames added one after the other. */
    private static final long STEP = 10L;

    private FrameIds() {
    }

    public static String generate(long timestamp, String name, long creatorUid) {
        return timestamp + "-" + creatorUid + "-" + (name == null ? "" : name);
    }

    /**
     * An id that sorts after leftId and before rightId. A null leftId means the head, a null
     * rightId the tail.
     */
    public static String between(String leftId, String rightId, long creatorUid, String name) {
        List<String> names = new ArrayList<String>(1);
        names.add(name);
        return between(leftId, rightId, creatorUid, names).get(0);
    }

    /**
     * Ids for several frames, in order, spread evenly between leftId and rightId.
     */
    public static List<String> between(String leftId, String rightId, long creatorUid, List<String> names) {
        int n = names.size();
        List<String> ids = new ArrayList<String>(n);
        long left = leftId == null ? -1 : getTimestamp(leftId);
        long right = rightId == null ? -1 : getTimestamp(rightId);
        if (left < 0 && right < 0) {
            left = System.currentTimeMillis();
        } else if (left < 0) {
            left = Math.max(0, right - STEP * (n + 1));
        }
        if (right < 0) {
            right = left + STEP * (n + 1);
        }
        long step = (right - left) / (n + 1);
        for (int i = 0; i < n; i++) {
            // When the gap is too small the ids share the left timestamp and are ordered by the
            // rest of the id.
            ids.add(generate(left + step * (i + 1), names.get(i), creatorUid));
        }
        return ids;
    }

    /**
     * The timestamp of an id, or 0 when the id has another form.
     */
    public static long getTimestamp(String id) {
        Matcher m = id == null ? null : PATTERN.matcher(id);
        if (m == null || !m.matches()) {
            return 0;
        }
        try {
            return Long.parseLong(m.group(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseTimestamp(String id) {
        return getTimestamp(id);
    }

    public static long fromId(String id) {
        return getTimestamp(id);
    }

    /**
     * The uid of the user who made the frame, or 0 when the id has another form.
     */
    public static long getCreatorUid(String id) {
        Matcher m = id == null ? null : PATTERN.matcher(id);
        if (m == null || !m.matches()) {
            return 0;
        }
        try {
            return Long.parseLong(m.group(2));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Orders ids by timestamp, then by the whole id.
     */
    public static int compare(String id1, String id2) {
        int c = Long.compare(getTimestamp(id1), getTimestamp(id2));
        if (c != 0) {
            return c;
        }
        if (id1 == null) {
            return id2 == null ? 0 : -1;
        }
        return id2 == null ? 1 : id1.compareTo(id2);
    }
}
