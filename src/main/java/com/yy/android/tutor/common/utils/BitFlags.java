package com.yy.android.tutor.common.utils;

/** A changeable set of int bit flags. */
public class BitFlags {

    private int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    /** Whether every bit of {@code flag} is set. */
    public synchronized boolean contains(int flag) {
        return (flags & flag) == flag;
    }

    public synchronized void addFlag(int flag) {
        flags |= flag;
    }

    public synchronized void removeFlag(int flag) {
        flags &= ~flag;
    }

    /** Sets the bits of {@code flag} when {@code on}, clears them otherwise. */
    public synchronized void setFlag(int flag, boolean on) {
        if (on) {
            addFlag(flag);
        } else {
            removeFlag(flag);
        }
    }
}
