/*
 * Callbacks the view model uses to push timer ticks, caller details, subject and call state codes
 * to the screen.
 */
package com.yy.android.tutor.biz.views.called;

import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.biz.models.User;

public abstract interface CalledView {
    public abstract void onTimerChanged(int seconds);

    public abstract void setCallee(User user);

    public abstract void setSubject(Subject subject);

    public abstract void stateChanged(int state);
}
