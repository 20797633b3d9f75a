/*
 * Numeric reason codes; the int passed to isIgnore is compared against these codes.
 */
package com.edu.base.whiteboard.proto;

public enum WbReason {
    Normal(0),
    Teacher(1),
    Student(2),
    NetSoft(3),
    StudentHasClass(4),
    TeacherHasClass(5),
    StudentTeacherHasClass(6),

    TimeOutStopClass(99),

    TemporaryEnd(0xff),

    Logout(20000);

    private int mReason;

    WbReason(int mReason) {
        this.mReason = mReason;
    }

    public int code() {
        return mReason;
    }

    /**
     * True only for Logout (20000) and TemporaryEnd (0xff, i.e. 255); for example Normal (0)
     * returns false.
     */
    public static boolean isIgnore(int reason) {
        return reason == Logout.code() || reason == TemporaryEnd.code();
    }

}
