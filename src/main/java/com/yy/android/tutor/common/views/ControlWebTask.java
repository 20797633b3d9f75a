/*
 * Runnable that hands one parsed WebControl to BrowserActivity.controlWeb; posted to a view, it
 * runs that change on the UI thread.
 */
package com.yy.android.tutor.common.views;

import com.yy.android.tutor.common.views.controls.WebControl;

final class ControlWebTask implements Runnable {
    private BrowserActivity activity;
    private WebControl control;

    ControlWebTask(BrowserActivity activity, WebControl control) {
        this.activity = activity;
        this.control = control;
    }

    @Override public void run() {
        activity.controlWeb(control);
    }
}
