package com.yy.android.tutor.biz.events;

/** Posted on the EventBus by the upload service when a wrong-question photo's upload state changes. */
public class UploadStateEvent {

    private int mState;
    private String mUrl;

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
}
