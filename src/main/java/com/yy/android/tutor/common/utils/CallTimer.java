package com.yy.android.tutor.common.utils;

/** The timer of a call or a conversation: a {@link CountdownTimer} that tells the whole seconds run. */
public class CallTimer extends CountdownTimer {

    /** Whole seconds since the last start. */
    public int getElapsed() {
        return (int) (getElapsedMillis() / 1000L);
    }
}
