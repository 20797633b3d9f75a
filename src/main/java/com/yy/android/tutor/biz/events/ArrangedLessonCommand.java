package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.common.utils.EventBus;

import java.util.List;

/** Posted on the EventBus when lessons were arranged (appointed), so lesson tables add them. */
public class ArrangedLessonCommand {

    public enum ArrangedLessonType {
        Lesson
    }

    /** The arranged lesson ids (may be null) and a code saying where the news came from. */
    public static class ArrangedLessonData {
        public final int reason;
        public final List<String> lessons;

        public ArrangedLessonData(int reason, List<String> lessons) {
            this.reason = reason;
            this.lessons = lessons;
        }

        @Override
        public String toString() {
            return "ArrangedLessonData{reason=" + reason + ", lessons=" + lessons + "}";
        }
    }

    private final ArrangedLessonType mType;
    private final ArrangedLessonData mData;

    public ArrangedLessonCommand(ArrangedLessonType type, ArrangedLessonData data) {
        mType = type;
        mData = data;
    }

    public static void post(ArrangedLessonType type, ArrangedLessonData data) {
        EventBus.getInstance().post(new ArrangedLessonCommand(type, data));
    }

    public ArrangedLessonType getType() {
        return mType;
    }

    public ArrangedLessonData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "ArrangedLessonCommand{type=" + mType + ", data=" + mData + "}";
    }
}
