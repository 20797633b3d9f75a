/*
 * Error handler for the user lookup that only logs the failure, leaving the view's user fields as
 * they were.
 */
package com.yy.android.tutor.biz.views.coursecards;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class UserErrorHandler implements Action1<Throwable>
{
    UserErrorHandler(LessonStateView view)
    {
    }

    @Override
    public final void call(Throwable error)
    {
        Logger.error("LessonStateView", "getUserById error :", error);
    }
}
