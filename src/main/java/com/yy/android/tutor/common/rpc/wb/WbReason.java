/*
 * Maps end reasons to integer codes. isIgnore takes a raw code and is true only for 20000 (Logout)
 * and 255 (TemporaryEnd), so a code with no constant, such as 7, is not ignored.
 */
package com.yy.android.tutor.common.rpc.wb;

public enum WbReason {
    Normal(0),              //正常结束
    Teacher(1),             //老师
    Student(2),             //学生
    NetSoft(3),             //网络异常：SDK内部已重连完成，停止点播
    Server(4),              //服务器主动关闭
    TemporaryEnd(255),      //服务器主动关闭,当前处于临时白板状态
    Logout(20000);          //Sdk本地注销

    private int mReason;

    WbReason(int reason) {
        mReason = reason;
    }

    public final int code() {
        return mReason;
    }

    public static boolean isIgnore(int type) {
        return type == Logout.code() || type == TemporaryEnd.code();
    }
}
