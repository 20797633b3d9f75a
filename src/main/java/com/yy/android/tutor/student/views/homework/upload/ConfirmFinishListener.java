/*
 * Finishes the upload screen once the user confirms leaving, dismissing the confirmation dialog
 * first.
 */
package com.yy.android.tutor.student.views.homework.upload;

import com.yy.android.tutor.student.views.homework.ConfirmDialog;

final class ConfirmFinishListener implements ConfirmDialog.OnConfirmListener {

    private HomeWorkUploadActivity activity;
    private ConfirmDialog dialog;

    ConfirmFinishListener(HomeWorkUploadActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Dismissing before finish keeps the dialog from outliving the screen's window.
        this.dialog.dismiss();
        this.activity.finish();
    }
}
