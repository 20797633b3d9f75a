package com.yy.android.tutor.common.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

/**
 * Cancel button of a confirm dialog: closes the dialog and tells the callback false.
 */
public final class CancelListener implements DialogBuilder.OnActionListener {
    private final DialogBuilder dialog;
    private final ConfirmCallback callback;

    public CancelListener(DialogBuilder dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onAction(int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
