/*
 * An android.graphics.Point that also records a millisecond timestamp for one handwriting sample.
 */
package com.edu.base.whiteboard.models;

import android.graphics.Point;

/**
 * 记录手写轨迹点
 */
public class TrackPoint extends Point {
    /**
     * 时间戳（毫秒）
     */
    private long mMsec;

    public TrackPoint() {
    }

    public TrackPoint(int x, int y, long msec) {
        super(x, y);
        this.mMsec = msec;
    }

    public long getMsec() {
        return mMsec;
    }

    public void setMsec(long msec) {
        this.mMsec = msec;
    }

    @Override
    public String toString() {
        // Adds the timestamp to Point's own text.
        return String.format("%s on msec=%d", super.toString(), mMsec);
    }
}
