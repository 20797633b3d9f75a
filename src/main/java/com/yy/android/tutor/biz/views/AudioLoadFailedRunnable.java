/*
 * Finishes the activity; AudioLoadListener.onFailed posts it to the activity handler when audio
 * loading fails.
 */
package com.yy.android.tutor.biz.views;

class AudioLoadFailedRunnable implements Runnable {
    private AudioLoadListener parent;

    AudioLoadFailedRunnable(AudioLoadListener parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.finish();
    }
}
