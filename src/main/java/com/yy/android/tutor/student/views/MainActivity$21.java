package com.yy.android.tutor.student.views;

import rx.functions.Action1;

/**
 * Ignores each emitted item; all the work happens in the other callbacks.
 */
final class MainActivity$21 implements Action1 {

    MainActivity$21(MainActivity activity) {
    }

    @Override
    public void call(Object o) {
    }
}
