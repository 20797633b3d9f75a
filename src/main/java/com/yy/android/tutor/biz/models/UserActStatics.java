/*
 * Builds an immutable user-action statistics event whose fields Gson writes under the names given
 * in @SerializedName.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class UserActStatics implements MinifyDisabledObject{
    @SerializedName("eventId")
    private final String eventId;
    @SerializedName("label")
    private final String label;
    @SerializedName("path")
    private final String path;
    @SerializedName("content")
    private final String content;
    @SerializedName("from")
    private final String from;
    @SerializedName("duration")
    private final String duration;
    @SerializedName("result")
    private final String result;

    /**
     * Duration is taken as a long but stored as its decimal string, so 1500 is sent as "1500".
     * Note that the parameters put from last, after result.
     */
    public UserActStatics(String eventId, String label, String path, String content, long duration, String result, String from) {
        this.eventId = eventId;
        this.label = label;
        this.path = path;
        this.content = content;
        this.from = from;
        this.duration = String.valueOf(duration);
        this.result = result;
    }
}
