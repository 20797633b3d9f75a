/*
 * Mutable holder of upload parameters: bucket name, file name, authorization string and expire
 * time, each with its own getter and setter. Nothing here checks values or the expire time.
 */
package com.yy.android.tutor.common.models;

public class UploadKey {
    private String mBucketName;
    private String mFileName;
    private String mAuthorization;
    private long mExpireTime;

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getAuthorization() {
        return mAuthorization;
    }

    public void setAuthorization(String authorization) {
        mAuthorization = authorization;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    /**
     * Prints bucket, file name and authorization, but not the expire time.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("UploadKey")
                .append("{")
                .append("bucketName='").append(mBucketName).append("'")
                .append(", fileName='").append(mFileName).append("'")
                .append(", authorization='").append(mAuthorization).append("'")
                .append("}").toString();
    }
}
