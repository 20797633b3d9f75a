/*
 * An interval whose two ends may be any breakpoint kind, with a public mutable abandon flag;
 * membership and duration come from WbSegment.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

/**
 * 对应三种类型的空闲区间：非首个开麦与关麦的间隔，非首个与非末个开麦的间隔，末次关麦至录制时间戳
 */

class IdleSegment extends WbSegment<WbSegment.BreakPoint, WbSegment.BreakPoint> {


    public IdleSegment(WbSegment.BreakPoint begin, WbSegment.BreakPoint end) {
        super(begin, end);
    }

    /**
     * 表示该区间是否被抛弃重建
     */
    public boolean abandon;
}
