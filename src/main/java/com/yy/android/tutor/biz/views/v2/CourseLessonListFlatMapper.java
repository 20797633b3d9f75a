/*
 * Expands a filtered CacheInvalidator into an Observable of the entries in its data's lessons
 * list; LessonByIdFunc then looks each one up as an id string.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.events.CacheInvalidator;

import rx.Observable;
import rx.functions.Func1;

final class CourseLessonListFlatMapper implements Func1
{

    CourseLessonListFlatMapper(CourseTableFragment fragment)
    {

    }

    public Object call(Object o)
    {
        CacheInvalidator.CourseLessonData courseLessonData = ((CacheInvalidator) o).getData();
        return Observable.from(courseLessonData.lessons);
    }
}
