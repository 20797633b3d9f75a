package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * A failed lookup increments evaluateSize like a success does, so the size check in
 * MainActivity$20 still counts it.
 */
final class MainActivity$22 implements Action1 {

    private MainActivity activity;

    MainActivity$22(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        activity.evaluateSize++;
        Logger.info("TApp:MainActivity", "subscribe lessonEvaluate exception.", e);
    }
}
