/*
 * Turns interval ticks into seconds left: tick 0 gives 59, and tick 59 gives 0.
 */
package com.yy.android.tutor.biz.views;

import rx.functions.Func1;

final class CountdownMapper implements Func1<Long, Long> {
    CountdownMapper(RegisterFragment fragment){}

    @Override
    public Long call(Long second) {
        return 60 - second - 1;
    }
}
