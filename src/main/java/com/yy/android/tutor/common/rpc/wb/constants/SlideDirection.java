package com.yy.android.tutor.common.rpc.wb.constants;

/**
 * 白板动画方向，输入给 Js 用于动画渲染
 * */
public class SlideDirection {
    /** 不滑动*/
    public static final int NOT_SLIDE = 0;

    /** 向左滑动 */
    public static final int TO_LEFT = 1;

    /** 向右滑动*/
    public static final int TO_RIGHT = 2;
}
