package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Error callback; it only logs the failure and changes no state.
 */
final class MainActivity$10 implements Action1 {

    MainActivity$10(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
        final Throwable e = (Throwable) o;
        Logger.info("TApp:MainActivity", "BaseAndroidCommand failed.", e);
    }
}
