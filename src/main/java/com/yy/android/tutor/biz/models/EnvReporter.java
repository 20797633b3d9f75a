/*
 * Pairs an overall pass value with a map of per-item integer results, serialized by Gson under
 * "passed" and "items".
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.Map;

public class EnvReporter implements MinifyDisabledObject {
    @SerializedName("passed")
    private int passed;
    @SerializedName("items")
    private Map<String, Integer> items;

    public EnvReporter(int passed, Map<String, Integer> items) {
        this.passed = passed;
        this.items = items;
    }
}
