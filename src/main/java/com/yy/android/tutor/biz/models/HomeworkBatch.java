package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

/**
 * A page of homework from GET /api/v2/homework: the number of all matches, the offset of the next
 * page and this page's homework.
 */
public class HomeworkBatch implements MinifyDisabledObject {
    @SerializedName("total")
    private int mTotal;

    @SerializedName("next")
    private int mNext;

    @SerializedName("list")
    private List<Homework> mList;

    public int getTotal() {
        return mTotal;
    }

    public int getNext() {
        return mNext;
    }

    public List<Homework> getList() {
        return mList;
    }
}
