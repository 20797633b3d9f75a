/*
 * Keeps only non-null lessons whose status is Completed, Canceled or Expired. In the
 * CacheInvalidator pipeline, these are the lessons the fragment then removes through
 * LessonSubscriber.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.models.Lesson;

import rx.functions.Func1;

final class FinishedLessonFilter implements Func1
{

    FinishedLessonFilter(CourseTableFragment fragment)
    {

    }

    public Object call(Object o)
    {
        Lesson lesson = (Lesson) o;
        if (lesson != null && (lesson.getStatus() == Lesson.Status.Completed || lesson.getStatus() == Lesson.Status.Canceled || lesson.getStatus() == Lesson.Status.Expired))
        {
            return Boolean.valueOf(true);
        } else
        {
            return Boolean.valueOf(false);
        }
    }
}
