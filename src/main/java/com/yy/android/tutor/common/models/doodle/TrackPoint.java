/*
 * Point that also carries a time in milliseconds, printed by toString after the coordinates.
 */
package com.yy.android.tutor.common.models.doodle;

import android.graphics.Point;

/** 与时间关联的点 */
public class TrackPoint extends Point {

    public TrackPoint() {
        super();
    }

    public TrackPoint(int i, int j, long msec) {
        super(i, j);
        mMsec = msec;
    }

    private long mMsec;

    public long getMsec() {
        return mMsec;
    }

    public void setMsec(long msec) {
        mMsec = msec;
    }

    @Override
    public String toString() {
        return String.format("%s on msec=%d", super.toString(), mMsec);
    }
}
