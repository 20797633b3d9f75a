/*
 * Runs one second after the call connects. It posts a CalleeJoinClass command, with the activity
 * attached, on the event bus, then releases the view model and closes the screen.
 */
package com.yy.android.tutor.biz.views.called;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.events.ClassEvent.ClassEventType;
import com.yy.android.tutor.biz.command.Command;
import com.yy.android.tutor.common.utils.EventBus;

final class JoinClassRunnable implements Runnable {
    private CalledActivity activity;

    JoinClassRunnable(CalledActivity calledActivity) {
        this.activity = calledActivity;
    }

    @Override
    public final void run() {
        EventBus.getInstance().post(new Command(new ClassEvent(ClassEventType.CalleeJoinClass, 0L), null,
                this.activity));
        this.activity.destroyViewModel();
        this.activity.finish();

    }
}
