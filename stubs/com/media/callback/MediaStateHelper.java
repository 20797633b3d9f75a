// Stand-in for a class of the maker's media engine (com.media.callback of the YY media SDK), which
// no registry serves. Only what MediaVideoImp and ChannelSession call.
package com.media.callback;

import com.duowan.mobile.utils.YLog;

/** Keeps the engine's init state (libraries tried, signed in, prepared); logs it and crashes. */
public class MediaStateHelper {
    private boolean mLoadAttempted;
    private boolean mLoginSucceeded;
    private boolean mPrepared;

    public MediaStateHelper(MediaVideoImp media) {
    }

    public void setLibraryLoadAttempted(boolean attempted) {
        mLoadAttempted = attempted;
    }

    public void setLoginSucceeded(boolean succeeded) {
        mLoginSucceeded = succeeded;
    }

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
    }

    public void reportInitState() {
        YLog.info(this, "init state: libraries tried %b, signed in %b, prepared %b", mLoadAttempted, mLoginSucceeded, mPrepared);
    }

    public void reportCrash(String crash) {
        YLog.error(this, "crash: %s", crash);
    }
}
