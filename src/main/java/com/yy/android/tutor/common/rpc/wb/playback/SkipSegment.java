/*
 * A segment between two mic-on Begin breakpoints; membership and duration come from WbSegment.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

/**
 * 开麦到另一个开麦之间的时间段
 */
public class SkipSegment extends WbSegment<WbSegment.Begin, WbSegment.Begin> {


    public SkipSegment(WbSegment.Begin begin, WbSegment.Begin end) {
        super(begin, end);
    }
}
