/*
 * BitFlag over a lesson's long flag value, defining LF_EnterClass as bit 0x1 and LF_RECORD as bit
 * 0x2.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.utils.BitFlag;

public class LessonFlag extends BitFlag {
    public static final long LF_EnterClass = 0x1;
    public static final long LF_RECORD = 0x2;

    public LessonFlag(long flag) {
        super(flag);
    }
}
