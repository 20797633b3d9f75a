/*
 * Filter for CacheInvalidator events in the lesson-removal pipeline. It logs each event and lets
 * through only those of type Lesson whose data is non-null.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.events.CacheInvalidator;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Func1;

final class CourseLessonDataSetFilter
        implements Func1
{

    CourseLessonDataSetFilter(CourseTableFragment fragment)
    {
    }

    public Object call(Object o)
    {
        CacheInvalidator cacheInvalidator = (CacheInvalidator) o;
        Logger.d(CourseTableFragment.TAG, "dataSet : " + cacheInvalidator);
        CacheInvalidator.CourseLessonData courseLessonData = cacheInvalidator.getData();
        // Both conditions are needed because the next step, CourseLessonListFlatMapper, reads
        // getData().lessons directly.
        if (cacheInvalidator.getType() == CacheInvalidator.CacheType.Lesson && courseLessonData != null)
        {
            return Boolean.valueOf(true);
        } else
        {
            return Boolean.valueOf(false);
        }
    }
}
