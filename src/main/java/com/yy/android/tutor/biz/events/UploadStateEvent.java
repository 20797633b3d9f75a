package com.yy.android.tutor.biz.events;

/** Posted on the EventBus by the upload service when a wrong-question photo's upload state changes. */
public class UploadStateEvent {

    private int mState;
    private String mUrl;
    private long mId;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /** The local url of the photo, as stored on its exercise. */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** The stored exercise's id once uploaded (state 5), else 0. */
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }
}
