/*
 * Right-button handler for the back-press dialog: it declines the call through the view model,
 * which stops the ringtone and reports state 4.
 */
package com.yy.android.tutor.biz.views.called;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

/**
 * 拒绝
 */
final class CalledActivityRejectListener implements DialogBuilder.OnActionListener {
    private CalledActivity activity;

    CalledActivityRejectListener(CalledActivity calledActivity) {
        this.activity = calledActivity;
    }

    @Override
    public final void onAction(int which) {
        this.activity.mViewModel.rejectCall();
    }
}
