package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * A bulletin of a business object (GET /api/v2/bulletin?field&bizId), e.g. the notice of an
 * order, and whether the user has acknowledged it (1) or not (0).
 */
public class Bulletin implements MinifyDisabledObject {
    @SerializedName("field")
    private String field;

    @SerializedName("bizId")
    private String bizId;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("is_acked")
    private int is_acked;

    public String getField() {
        return field;
    }

    public String getBizId() {
        return bizId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIs_acked() {
        return is_acked;
    }
}
