/*
 * Error callback for the help-user request, reached once the retries are used up; it logs the
 * Throwable as an error under the fragment's tag.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class HelpUserErrorLogger implements Action1
{

    HelpUserErrorLogger(CourseTableFragment fragment)
    {
    }

    public void call(Object o)
    {
        Logger.e("TLesson:CourseTableFragment", "Got service info fail.", (Throwable) o);
    }
}
