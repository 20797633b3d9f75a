package com.yy.android.tutor.common.utils;

/** The "done" bits of an evaluation: one bit a ticked item. */
public class DoneFlags extends BitFlags {

    public DoneFlags(int done) {
        super(done);
    }
}
