/*
 * Looks up a lesson id through CourseManager's getLessonById with true; flatMap merges the
 * returned Observable into the lesson-removal pipeline.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.models.CourseManager;

import rx.functions.Func1;

final class LessonByIdFunc implements Func1
{

    LessonByIdFunc(CourseTableFragment fragment)
    {

    }

    public Object call(Object o)
    {
        String s = (String) o;
        return CourseManager.INSTANCE().getLessonById(s, true);
    }
}
