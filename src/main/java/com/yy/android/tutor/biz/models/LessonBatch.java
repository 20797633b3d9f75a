/*
 * Holds one page of lessons along with the total count and the next offset. It derives paging
 * state and update-time bounds from these values.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

import org.joda.time.DateTime;

public class LessonBatch implements MinifyDisabledObject {

    @SerializedName("total")
    public int mTotal;

    @SerializedName("next")
    public int mNext;

    @SerializedName("lessons")
    public List<Lesson> mLessons;

    public int getTotal() {
        return mTotal;
    }

    public int getNext() {
        return mNext;
    }

    public List<Lesson> getLessons() {
        return mLessons;
    }

    public int getSize() {
        return mLessons == null ? 0 : mLessons.size();
    }

    /**
     * Looks only at the first and last lessons, so it relies on the list being ordered by update
     * time in either direction. With newest it returns the later end, otherwise the earlier one.
     * For example, with front T2 after tail T1, newest gives T2 and oldest gives T1. A null or
     * empty list gives null, and the end lessons need non-null update times.
     */
    public DateTime getCriticalUpdatedTime(boolean newest) {
        DateTime ret = null;
        if (mLessons != null && !mLessons.isEmpty()) {
            DateTime front =  mLessons.get(0).getUpdatedTime();
            DateTime tail  =  mLessons.get(mLessons.size() - 1).getUpdatedTime();

            if ((front.isAfter(tail) && newest) || (!front.isAfter(tail) && !newest)) {
                ret = front;
            } else {
                ret = tail;
            }
        }

        return ret;
    }

    /**
     * More pages remain while the next offset is below the total. For example, next 20 of total 45
     * is true, and 45 of 45 is false.
     */
    public boolean hasMore() {
        return mNext < mTotal;
    }

}
