/*
 * Right-button handler for the payment success dialog: whatever action value it gets, it dismisses
 * the dialog and then has the activity open the order history and finish.
 */
package com.yy.android.tutor.biz.pay.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

final class PaymentDialogListener implements DialogBuilder.OnActionListener {
    private PaymentActivity activity;

    PaymentDialogListener(PaymentActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    private DialogBuilder dialog;

    @Override
    public void onAction(int which) {
        dialog.dismiss();
        activity.payHandleState();
    }
}
