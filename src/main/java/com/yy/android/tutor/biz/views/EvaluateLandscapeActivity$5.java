/*
 * Dialog action callback that, whatever button index arrives, dismisses the captured dialog first
 * and then calls the captured activity's onConfirmButtonPressed.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

final class EvaluateLandscapeActivity$5 implements DialogBuilder.OnActionListener {
    private EvaluateLandscapeActivity activity;
    private DialogBuilder dialog;

    EvaluateLandscapeActivity$5(EvaluateLandscapeActivity activity, DialogBuilder dialogBuilder) {
        this.activity = activity;
        this.dialog = dialogBuilder;
    }

    @Override
    public final void onAction(int which) {
        dialog.dismiss();
        activity.onConfirmButtonPressed();
    }
}
