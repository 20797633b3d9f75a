/*
 * Shows the whiteboard-download error text in the activity's loading dialog.
 * ArchiveDownloadListener.onFailed posts this to the activity handler instead of calling it
 * directly.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.student.R;

class ArchiveDownloadFailedRunnable implements Runnable {
    private ArchiveDownloadListener parent;

    ArchiveDownloadFailedRunnable(ArchiveDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.displayLoadingInfo(
                parent.activity.getMsg(R.string.progress_err_downloading_wb));
    }
}
