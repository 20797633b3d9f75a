package com.yy.android.tutor.biz.models;

/**
 * A wrong-question photo waiting for UploadService: the local picture, its thumbnail, the subject
 * it goes under and its upload state (2 waiting, 3 uploading, 4 failed, 5 done).
 */
public class PhotoUpload {
    private String mUrl;
    private String mThumbnail;
    private int mSubjectType;
    private int mUploadState = 2;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public int getSubjectType() {
        return mSubjectType;
    }

    public void setSubjectType(int subjectType) {
        mSubjectType = subjectType;
    }

    public int getUploadState() {
        return mUploadState;
    }

    public void setUploadState(int uploadState) {
        mUploadState = uploadState;
    }
}
