package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * One hour of a day's free time (GET /api/v2/session/freetime2): the hour of the day and its
 * state bits.
 */
public class HourState implements MinifyDisabledObject {
    @SerializedName("hour")
    private int mHour;

    @SerializedName("state")
    private int mState;

    public int getHour() {
        return mHour;
    }

    public int getState() {
        return mState;
    }
}
