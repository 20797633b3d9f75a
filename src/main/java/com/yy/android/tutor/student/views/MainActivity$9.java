package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.commands.AndroidCommand;
import com.yy.android.tutor.common.event.NetStateEvent;

import rx.functions.Action1;

/**
 * Only NetStateEvent commands refresh the network error bar. All other commands are ignored.
 */
final class MainActivity$9 implements Action1 {

    private MainActivity activity;

    MainActivity$9(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        final AndroidCommand cmd = (AndroidCommand) o;
        if (cmd instanceof NetStateEvent) {
            activity.updateNetErrorNoticeBar();
        }
    }
}
