package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * On success this flags page 0 for replacement and hides the H5 overlay. It also clears bShowM so
 * the home tab stops re-showing it.
 */
final class MainActivity$1 implements Action1 {

    private MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        Logger.debug("TApp:MainActivity", "subscribe ArrangedLessonCommand success..");
        activity.fragmentsUpdateFlag[0] = true;
        activity.mWebView.setVisibility(View.GONE);
        activity.bShowM = false;
    }
}
