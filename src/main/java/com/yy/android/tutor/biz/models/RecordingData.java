/*
 * Bundles a lesson's replay info, its tags and the teacher uid into one immutable holder; every
 * constructor ends in the three-argument one, which throws NullPointerException for null info or
 * tags.
 */
package com.yy.android.tutor.biz.models;

import java.util.Collections;
import java.util.List;

/**
 * 录制材料数据封装.
 *
 */
public class RecordingData {

    public final ReplayInfo info;
    public final List<LessonTag> tags;
    public final long teacherUid;

    public RecordingData(Lesson lesson) {
        this(lesson.getReplayInfo(), lesson.getLessonTags(), lesson.getTeacherUid());
    }

    public RecordingData(ReplayInfo info, List<LessonTag> tags, long teacherUid) {
        if (info == null) {
            throw new NullPointerException("replayInfo is null");
        }
        if (tags == null) {
            throw new NullPointerException("replayTags is null");
        }
        this.info = info;
        this.tags = tags;
        this.teacherUid = teacherUid;
    }

    public RecordingData(ReplayInfo info) {
        // Without a lesson, tags default to an empty list and the teacher uid to -1.
        this(info, Collections.<LessonTag>emptyList(), -1L);
    }

}
