package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Error callback; it only logs, and the tab bar views keep their current visibility.
 */
final class MainActivity$8 implements Action1 {

    MainActivity$8(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        Logger.debug("TApp:MainActivity", "WebControl failed.", e);
    }
}
