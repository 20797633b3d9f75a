/*
 * Carries the one integer Gson reads from the JSON key liveType, plus a toString that prints it.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class MediaTypeData implements MinifyDisabledObject {
    @SerializedName("liveType")
    public int liveType;

    @Override
    public String toString() {
        return "MediaTypeData{" +
                "liveType=" + liveType +
                '}';
    }
}
