/*
 * Final consumer of the arranged-lesson pipeline, run on the main thread. It wraps each looked-up
 * Lesson in a one-element list and passes it to the presenter's appendLessons2, so lessons are
 * appended one at a time.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

final class ArrangedLessonSubscriber implements Action1
{

    private CourseTableFragment fragment;

    ArrangedLessonSubscriber(CourseTableFragment fragment)
    {
        this.fragment = fragment;
    }

    public void call(Object o)
    {
        Lesson lesson = (Lesson) o;
        Logger.i(CourseTableFragment.TAG, "subscribe ArrangedLessonCommand success.. " + "lesson = " + lesson);
        List lessonList = new ArrayList();
        lessonList.add(lesson);
        fragment.presenter.appendLessons2(lessonList);
    }
}
