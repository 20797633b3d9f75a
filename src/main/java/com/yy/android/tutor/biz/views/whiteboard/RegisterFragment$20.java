package com.yy.android.tutor.biz.views.whiteboard;

import rx.functions.Func1;

/**
 * Tick count to seconds left: tick 0 gives 59, tick 59 gives 0.
 */
final class RegisterFragment$20 implements Func1 {
    RegisterFragment$20(RegisterFragment fragment) {
    }

    @Override
    public final Object call(Object tick) {
        return 60L - (Long) tick - 1L;
    }
}
