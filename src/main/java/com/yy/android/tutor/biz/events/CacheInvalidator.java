package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.common.utils.EventBus;

import java.util.List;

/**
 * Posted on the EventBus when cached course or lesson data went stale (lessons canceled or
 * completed, a class ended), so the holders drop or reload them.
 */
public class CacheInvalidator {

    public enum CacheType {
        Lesson,
        Course
    }

    /** The stale lesson ids and a code saying why they went stale. */
    public static class CourseLessonData {
        public final int reason;
        public final List<String> lessons;

        public CourseLessonData(int reason, List<String> lessons) {
            this.reason = reason;
            this.lessons = lessons;
        }

        @Override
        public String toString() {
            return "CourseLessonData{reason=" + reason + ", lessons=" + lessons + "}";
        }
    }

    private final CacheType mType;
    private final CourseLessonData mData;

    public CacheInvalidator(CacheType type, CourseLessonData data) {
        mType = type;
        mData = data;
    }

    public static void post(CacheType type, CourseLessonData data) {
        EventBus.getInstance().post(new CacheInvalidator(type, data));
    }

    public static void invalidate(CacheType type, CourseLessonData data) {
        post(type, data);
    }

    public static void invalidate(CacheType type) {
        post(type, null);
    }

    public CacheType getType() {
        return mType;
    }

    public CourseLessonData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "CacheInvalidator{type=" + mType + ", data=" + mData + "}";
    }
}
