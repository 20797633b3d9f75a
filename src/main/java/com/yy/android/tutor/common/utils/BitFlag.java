package com.yy.android.tutor.common.utils;

/** A set of long bit flags, read only. */
public class BitFlag {

    private final long flags;

    public BitFlag(long flags) {
        this.flags = flags;
    }

    /** Whether every bit of {@code flag} is set. */
    public boolean contains(long flag) {
        return (flags & flag) == flag;
    }
}
