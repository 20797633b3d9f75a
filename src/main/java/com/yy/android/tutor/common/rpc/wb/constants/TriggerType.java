package com.yy.android.tutor.common.rpc.wb.constants;

/**
 * 插入动画的 类型
 * */
public class TriggerType {
    /** 无动画*/
    public static final int InAnimationNone = 0;

    /** 点击播放*/
    public static final int InAnimationClick = 1;

    /** 与之前步骤一起播放*/
    public static final int InAnimationWithPrevious = 2;

    /** 上一步骤后播放*/
    public static final int InAnimationAfterPrevious = 3;
}
