/*
 * Maps each whiteboard acknowledgement case to a fixed byte code read through code(); the codes
 * run 0 to 3 in declaration order.
 */
package com.yy.android.tutor.biz.views.whiteboard;

public enum AckType {
    /**
     * 课程正常
     */
    WbAckNormal((byte) 0),
    /**
     * 同意提前下课
     */
    WbAckAgreeStopClass((byte) 1),
    /**
     * 拒绝提前下课，并点击了，投诉按钮。
     */
    WbAckComplaintStopClass((byte) 2),
    /**
     * 同意开课、上课
     */
    WbAckAgreeBeginClass((byte) 3);

    private byte mAck;

    AckType(byte ack) {
        mAck = ack;
    }

    public final byte code() {
        return mAck;
    }
}
