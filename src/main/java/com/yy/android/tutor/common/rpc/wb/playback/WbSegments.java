/*
 * Collects whiteboard segments in insertion order, together with a whiteboard begin time, and logs
 * each segment as it is added.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
class WbSegments {

    private static final String TAG = "TCN:TPlay:WbSegments";

    /**
     * Stays 0 until setWBBeginTime is called.
     */
    private long mWbBeginTime;

    private final List<WbSegment> mSegments = new ArrayList<>();

    public WbSegments() {

    }

    public long getWbBeginTime() {
        return mWbBeginTime;
    }

    public void setWBBeginTime(long wbBeginTime) {
        mWbBeginTime = wbBeginTime;
    }

    public void addSegment(WbSegment segment) {
        Logger.info(TAG, "add segment, " + segment);
        mSegments.add(segment);
    }

    /**
     * Returns the live internal list, so callers see later additions and can change its contents.
     */
    List<WbSegment> getSegments() {
        return mSegments;
    }
}
