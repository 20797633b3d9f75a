/*
 * Bundles what a replay needs: replay info, pptId, lesson tags, teacher uid, lesson id and, when
 * built from a Lesson, the Lesson itself. All three constructors go through the five-argument one,
 * which rejects a null info or tag list.
 */
package com.yy.android.tutor.common.models;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonTag;

import java.util.Collections;
import java.util.List;

/**
 * Holds one recording's data.
 */
public class RecordingData {
    public final ReplayInfo info;
    public final String pptId;
    public final List<LessonTag> tags;
    public final long teacherUid;
    /**
     * Set only by the Lesson constructor; the other constructors leave it null, so getLesson can
     * return null.
     */
    private Lesson lesson;
    public final String lessonId;

    public RecordingData(Lesson lesson) {
        // A null lesson throws NullPointerException here, before the checks below run.
        this(lesson.getReplayInfo(), lesson.getNewTags(), lesson.getPptId(), lesson.getId(), lesson.getTeacherUid());
        // Assigned after delegation because this(...) must be the first statement of the
        // constructor.
        this.lesson = lesson;
    }

    public Lesson getLesson() {
        return this.lesson;
    }

    public RecordingData(ReplayInfo replayInfo, List<LessonTag> replayTags, String pptId, String lessonId, long teacherUid) {
        if (replayInfo == null) {
            throw new NullPointerException("replayInfo is null");
        }
        if (replayTags == null) {
            throw new NullPointerException("replayTags is null");
        }
        this.lessonId = lessonId;
        this.info = replayInfo;
        // The list is stored as passed, so later changes made by the caller show through.
        this.tags = replayTags;
        this.pptId = pptId;
        this.teacherUid = teacherUid;
    }

    public RecordingData(ReplayInfo info, String pptId) {
        // Without a lesson, tags are an immutable empty list, lessonId is an empty string and
        // teacherUid is -1.
        this(info, Collections.<LessonTag>emptyList(), pptId, "", -1);
    }

    @Override
    public String toString() {
        return "RecordingData{info=" + info + ",pptId="+pptId+",teacherUid="+teacherUid+",tags="+tags+"}";
    }
}
