/*
 * Receives the help user on the main thread and, when the user is non-null, binds them into the
 * fragment's contact views, replacing any text set from the service config.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.models.User;

import rx.functions.Action1;

final class HelpUserSubscriber implements Action1
{

    private CourseTableFragment fragment;

    HelpUserSubscriber(CourseTableFragment fragment)
    {
        this.fragment = fragment;
    }

    public void call(Object o)
    {
        User helpUser = (User) o;
        if (helpUser != null)
        {
            fragment.bindUser(helpUser);
        }

    }
}
