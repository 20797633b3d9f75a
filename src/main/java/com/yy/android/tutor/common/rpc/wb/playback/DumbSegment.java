/*
 * A segment whose begin side is a mic-off End and whose end side is a mic-on Begin.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

class DumbSegment extends WbSegment<WbSegment.End, WbSegment.Begin> {


    public DumbSegment(WbSegment.End end, WbSegment.Begin begin) {
        super(end, begin);
    }

}
