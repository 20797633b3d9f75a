/*
 * Error callback of the arranged-lesson subscription in CourseTableFragment; it logs the Throwable
 * as a warning under the fragment's tag.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ArrangedLessonErrorLogger implements Action1
{

    ArrangedLessonErrorLogger(CourseTableFragment fragment)
    {

    }

    public void call(Object o)
    {
        Logger.w(CourseTableFragment.TAG, "subscribe ArrangedLessonCommand exception.", (Throwable) o);
    }
}
