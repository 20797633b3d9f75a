package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Error callback; it only logs the exception at debug level.
 */
final class MainActivity$12 implements Action1 {

    MainActivity$12(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        Logger.debug("TApp:MainActivity", "subscribe ArrangedLessonCommand exception.", e);
    }
}
