/*
 * Dialog action that only dismisses the dialog it was built with; it backs the cancel button of
 * CallFragment's busy dialog.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

final class DismissAction implements DialogBuilder.OnActionListener {

    private DialogBuilder dialog;

    DismissAction(CallFragment fragment, DialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAction(int which) {
        dialog.dismiss();
    }
}
