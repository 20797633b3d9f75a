/*
 * Handles the loading tips being cancelled while a commit runs. It hides them at once and
 * unsubscribes every pending upload and submission, which leaves a dead set that commit() replaces
 * next time.
 */
package com.yy.android.tutor.student.views.homework.upload;

import android.content.DialogInterface;

final class CancelCommitListener implements DialogInterface.OnCancelListener {
    private HomeWorkUploadActivity activity;

    CancelCommitListener(HomeWorkUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.activity.isCommiting) {
            this.activity.hideDelayLoadingTips(0);
            this.activity.subscriptions.unsubscribe();
        }

    }
}
