package com.yy.android.tutor.common.rpc.wb.constants;

/**
 * 白板削帧相关返回码常量类
 * */
public class DeleteFrameRC {
    /** 削帧成功 */
    public static final int SUCCESS = 0;

    /** 该session下没有帧信息*/
    public static final int NO_FRAME_INFO = -1001;

    /** 帧ID输入为null*/
    public static final int FRAME_ID_IS_NULL = -1002;

    /** 试图删除最后一帧*/
    public static final int CAN_NOT_DELETE_LAST_FRAME = -1003;

    /** 系统错误*/
    public static final int SYSTEM_ERROR = -1004;

    /** 帧信息输入为null*/
    public static final int FRAME_INFOS_IS_NULL = -1005;
}
