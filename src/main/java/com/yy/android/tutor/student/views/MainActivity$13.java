package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Error callback; it only logs, so the homework badge keeps its last state.
 */
final class MainActivity$13 implements Action1 {

    MainActivity$13(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        Logger.info("TApp:MainActivity", "subscribe NoHomeworkNumCommand exception.", e);
    }
}
