package com.yy.android.tutor.common.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

/**
 * Confirm button of a confirm dialog: closes the dialog and tells the callback true.
 */
public final class ConfirmListener implements DialogBuilder.OnActionListener {
    private final DialogBuilder dialog;
    private final ConfirmCallback callback;

    public ConfirmListener(DialogBuilder dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onAction(int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
