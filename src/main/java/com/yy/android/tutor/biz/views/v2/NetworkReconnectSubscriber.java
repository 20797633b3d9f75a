/*
 * Handles AndroidCommand events from the EventBus. When a command is a NetStateEvent and the
 * activity reports a connected network, it logs and reloads lessons.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class NetworkReconnectSubscriber implements Action1{
    private CourseTableFragment fragment;

    NetworkReconnectSubscriber(CourseTableFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Object o)
    {
        AndroidCommand androidCommand = (AndroidCommand) o;
        // Other command types, and net-state events while offline, are ignored, so only a
        // reconnect triggers the loadLessons(2) reload that pull-to-refresh also uses.
        if ((androidCommand instanceof NetStateEvent) && DensityUtils.isNetworkConnected(fragment.getActivity()))
        {
            Logger.i(CourseTableFragment.TAG, "  network is connected!!!");
            fragment.presenter.loadLessons(2);
        }
    }
}
