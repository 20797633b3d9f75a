package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

/**
 * A page of wrong-question photos from GET /api/v2/homework/errorExercise. The list is absent
 * (null) when nothing matched.
 */
public class ErrorExerciseBatch implements MinifyDisabledObject {
    @SerializedName("total")
    private int mTotal;

    @SerializedName("list")
    private List<ErrorExercise> mList;

    public int getTotal() {
        return mTotal;
    }

    public List<ErrorExercise> getList() {
        return mList;
    }
}
