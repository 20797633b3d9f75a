/*
 * Main-thread consumer of the lesson-removal pipeline: each finished lesson that reaches it goes
 * to the presenter's removeLesson to drop it from the course table.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.models.Lesson;

import rx.functions.Action1;

final class LessonSubscriber implements Action1
{

    private CourseTableFragment fragment;

    LessonSubscriber(CourseTableFragment fragment)
    {
        this.fragment = fragment;
    }

    public void call(Object o)
    {
        Lesson lesson = (Lesson) o;
        fragment.presenter.removeLesson(lesson);
    }
}
