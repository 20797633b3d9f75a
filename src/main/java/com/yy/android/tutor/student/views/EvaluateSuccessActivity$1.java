package com.yy.android.tutor.student.views;

import android.view.View;

final class EvaluateSuccessActivity$1 implements android.view.View.OnClickListener {
    EvaluateSuccessActivity$1(EvaluateSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every click goes to onConfirmButtonPressed; the clicked view is not used.
        activity.onConfirmButtonPressed();
    }

    private EvaluateSuccessActivity activity;
}
