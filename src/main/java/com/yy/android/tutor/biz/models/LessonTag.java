/*
 * Holds one lesson tag as Gson fills it from JSON. Each field is bound to the key in its
 * SerializedName annotation, so renaming a Java field does not change the JSON keys. Id, creator
 * uid, timestamp and text can also be set in code. rtimestamp, type, frameId and url have only
 * getters, so they get values only from parsing. The class implements Serializable, so any added
 * field must be serializable as well.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.io.Serializable;

/**
 * 课堂标签
 */
public class LessonTag implements MinifyDisabledObject, Serializable {

    @SerializedName("id")
    private String mId;
    @SerializedName("creator")
    private long mCreatorUid;
    @SerializedName("timestamp")
    private long mTimestamp;
    @SerializedName("text")
    private String mText;
    @SerializedName("rtimestamp")
    private long mRTimestamp;
    @SerializedName("type")
    private int mType;
    @SerializedName("frameId")
    private String mFrameId;
    @SerializedName("url")
    private String mUrl;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getCreatorUid() {
        return mCreatorUid;
    }

    public void setCreatorUid(long creatorUid) {
        mCreatorUid = creatorUid;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getRTimestamp() {
        return mRTimestamp;
    }

    public String getFrameId() {
        return mFrameId;
    }

    public int getType() {
        return mType;
    }

    /**
     * Prints every field, including those that have no setter.
     */
    @Override
    public String toString() {
        return "LessonTag{" +
                "mId='" + mId + '\'' +
                ", mCreatorUid=" + mCreatorUid +
                ", mTimestamp=" + mTimestamp +
                ", mText='" + mText + '\'' +
                ", mRTimestamp=" + mRTimestamp +
                ", mType=" + mType +
                ", mFrameId=" + mFrameId +
                ", mUrl=" + mUrl +
                '}';
    }
}
