/*
 * Dialog action behind call again in CallFragment's busy dialog: it dismisses that dialog, then
 * starts a fresh call through makeCall on the same fragment.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

class RedialAction implements DialogBuilder.OnActionListener {

    private CallFragment fragment;
    private DialogBuilder dialog;

    RedialAction(CallFragment fragment, DialogBuilder dialog) {
        this.dialog = dialog;
        this.fragment = fragment;

    }

    @Override
    public void onAction(int which) {
        dialog.dismiss();
        fragment.makeCall();
    }
}
