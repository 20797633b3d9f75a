/*
 * Gson-mapped holder for the "hosts" JSON object, a map from string keys to lists of strings.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostTable implements MinifyDisabledObject {

    /**
     * Starts as an empty map, so it stays empty rather than null when the JSON omits "hosts".
     */
    @SerializedName("hosts")
    private Map<String, List<String>> mHosts = new HashMap<>();


    public Map<String, List<String>> getHosts() {
        return mHosts;
    }
}
