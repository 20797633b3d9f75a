/*
 * Carries one integer that Gson reads from the JSON field point.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class CurrentPoint implements MinifyDisabledObject {
    @SerializedName(value = "point")
    public int point;
}
