/*
 * Codes for why a whiteboard class ends, read through code(); CnActionDialog matches its reason
 * against them. From TimeOutStopClass on, code() no longer equals ordinal().
 */
package com.yy.android.tutor.biz.views.whiteboard;

/**
 * 白板结束课程的原因
 */
public enum StopReason {
    /**
     * 0	正常类型
     */
    WbReasonNormal(0),
    /**
     * 1	老师课程问题
     */
    WbReasonTeacher(1),
    /**
     * 2	学生课程问题
     */
    WbReasonStudent(2),
    /**
     * 3	网络、软件问题
     */
    WbReasonNetSoft(3),
    /**
     * 4	学生有其他课
     */
    StudentHasClass(4),
    /**
     * 5	老师有其他课
     */
    TeacherHasClass(5),
    /**
     * 6	学生，老师都有其他课
     */
    StudentTeacherHasClass(6),
    /**
     * 99	老师未按时上(下)课
     */
    TimeOutStopClass(99),

    /**
     * 255 临时关闭白板
     */
    TemporaryEnd(255),

    /**
     * 20000 注销登录
     */
    Logout(20000);

    private int mReason;

    StopReason(int reason) {
        mReason = reason;
    }

    public final int code() {
        return mReason;
    }
}
