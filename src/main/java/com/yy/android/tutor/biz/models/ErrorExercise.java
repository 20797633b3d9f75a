package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * A wrong-question photo of the student's wrong-question book (GET/PUT
 * /api/v2/homework/errorExercise): the uploaded picture and its thumbnail, its subject, when it
 * was taken (epoch seconds) and its upload state while it is still on the device.
 */
public class ErrorExercise implements MinifyDisabledObject {
    @SerializedName("id")
    private long mId;

    @SerializedName("subject")
    private int mSubject;

    /** The picture's address in the file store. */
    @SerializedName("image")
    private String mImage;

    /** The local picture a pending upload shows. */
    @SerializedName("url")
    private String mUrl;

    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;

    @SerializedName("createDate")
    private long mCreateDate;

    @SerializedName("state")
    private int mState;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getSubject() {
        return mSubject;
    }

    public void setSubject(int subject) {
        mSubject = subject;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(long createDate) {
        mCreateDate = createDate;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    @Override
    public String toString() {
        return "ErrorExercise{id=" + mId + ", subject=" + mSubject + ", image='" + mImage
                + "', thumbnailUrl='" + mThumbnailUrl + "', createDate=" + mCreateDate
                + ", state=" + mState + "}";
    }
}
