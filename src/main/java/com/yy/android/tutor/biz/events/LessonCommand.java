package com.yy.android.tutor.biz.events;

import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.models.TutorReason;

/**
 * A class event about one lesson (join, leave, can-class, enter from a course card); carries
 * the lesson itself.
 */
public class LessonCommand extends CourseAction {

    private final Lesson mLesson;

    public LessonCommand(ClassEventType type, Lesson lesson) {
        super(type, null, lesson != null ? lesson.getId() : null);
        mLesson = lesson;
    }

    public LessonCommand(CourseAction.ActionIds actionId, Lesson lesson, TutorReason reason) {
        super(typeOf(actionId), actionId, lesson != null ? lesson.getId() : null);
        mLesson = lesson;
        setExitReason(reason);
    }

    public Lesson getLesson() {
        return mLesson;
    }
}
