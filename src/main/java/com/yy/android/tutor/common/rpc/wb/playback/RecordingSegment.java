/*
 * A segment running from a mic-on Begin breakpoint to a mic-off End breakpoint.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

class RecordingSegment extends WbSegment<WbSegment.Begin, WbSegment.End> {


    public RecordingSegment(WbSegment.Begin begin, WbSegment.End end) {
        super(begin, end);
    }


}
