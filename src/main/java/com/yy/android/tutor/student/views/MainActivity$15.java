package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Error callback; it only logs, and no dialog is opened.
 */
final class MainActivity$15 implements Action1 {

    MainActivity$15(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        Logger.info("TApp:MainActivity", "subscribe evaluateDialogCommand exception.", e);
    }
}
