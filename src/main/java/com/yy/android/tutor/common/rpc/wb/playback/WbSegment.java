/*
 * A generic time interval between two breakpoints, each made of a timestamp and a whiteboard URI.
 * The Begin and End subclasses tag which kind of breakpoint bounds each side, and each concrete
 * segment type fixes that pair. Membership is half-open, duration is the difference of the
 * timestamps, and offset is a mutable field that stays at 0 until it is set.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

/**
 * 可使用时段，即对开麦，关麦区间的映射
 */

abstract class WbSegment<TBegin extends WbSegment.BreakPoint, TEnd extends WbSegment.BreakPoint> {


    public final TBegin begin;

    public final TEnd end;

    /**
     * Mutable and 0 by default; inside this class only toString reads it.
     */
    public long offset;


    public WbSegment(TBegin begin, TEnd end) {
        // Null ends are rejected here, so isIn and duration can read both timestamps without
        // checks.
        if (begin == null) {
            throw new NullPointerException("begin is null");
        }
        if (end == null) {
            throw new NullPointerException("end is null");
        }
        this.begin = begin;
        this.end = end;
    }

    /**
     * Half-open: begin is included and end is excluded; for 1000..2000, 1000 is in and 2000 is
     * not, and a zero-length segment contains nothing.
     */
    boolean isIn(long timestamp) {
        return timestamp >= begin.timeStamp && timestamp < end.timeStamp;
    }

    /**
     * Nothing here orders the two ends, so the result is negative if end precedes begin.
     */
    long duration() {
        return end.timeStamp - begin.timeStamp;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "begin=" + begin +
                ", end=" + end +
                ", offset=" + offset +
                '}';
    }

    /**
     * 代表开麦行为
     */
    static class Begin extends BreakPoint {

        public Begin(long timeStamp, int uri) {
            super(timeStamp, uri);
        }

    }

    /**
     * 代表关麦行为
     */
    static class End extends BreakPoint {

        public End(long timeStamp, int uri) {
            super(timeStamp, uri);
        }
    }


    /**
     * The base point holds a timestamp and the URI of the packet that produced it; Begin and End
     * add no state.
     */
    static class BreakPoint {

        public final long timeStamp;

        public final int uri;

        public BreakPoint(long timeStamp, int uri) {
            this.timeStamp = timeStamp;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "BreakPoint{" +
                    "timeStamp=" + timeStamp +
                    ", uri=" + WhiteboardUri.getUriName(uri) +
                    '}';
        }
    }

}
