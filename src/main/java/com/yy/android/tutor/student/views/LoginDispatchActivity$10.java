package com.yy.android.tutor.student.views;

import rx.functions.Action1;

/**
 * Success of sending the SMS login code. Unless the check was cancelled, it hides the tip and
 * opens the SMS login page.
 */
final class LoginDispatchActivity$10 implements Action1 {
    private LoginDispatchActivity activity;
    private String mobile;

    LoginDispatchActivity$10(LoginDispatchActivity activity, String mobile) {
    	super();
        this.activity = activity;
        this.mobile = mobile;
    }

    public final void call(Object obj) {
        if (!activity.cancelLogin) {
            activity.hideLoadingTips();
            activity.gotoSmsLoginPage(mobile);
        }
    }
}
