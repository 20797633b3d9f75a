package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.views.controls.WebControl;

import rx.functions.Action1;

/**
 * Forwards each WebControl event to onWebControl, which shows or hides the tab bar views.
 */
final class MainActivity$7 implements Action1 {

    private MainActivity activity;

    MainActivity$7(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        final WebControl control = (WebControl) o;
        activity.onWebControl(control);
    }
}
