/*
 * Posted by ArchiveLoadListener.onFailed: it shows the whiteboard-load error text and then
 * finishes the activity, whose finish() releases the player.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.student.R;

class ArchiveLoadFailedRunnable implements Runnable {
    private ArchiveLoadListener parent;

    ArchiveLoadFailedRunnable(ArchiveLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.displayLoadingInfo(
                parent.activity.getMsg(R.string.progress_err_loading_wb));
        parent.activity.finish();
    }
}
