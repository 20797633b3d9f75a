/*
 * Keeps a toast up for a whole countdown: each tick shows it again, and the finish cancels it and
 * then calls the callback, which may be null.
 */
package com.yy.android.tutor.common.views.controls;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.yy.android.tutor.biz.views.ConfirmDialogHelper;

/**
 * 配合{@link ToastUtils}以实现toast显隐效果的倒计时
 */
final class ToastTimer extends CountDownTimer {

    private Toast toast;

    private ConfirmDialogHelper.Callback listener;

    // 倒计时间隔固定为1秒
    ToastTimer(long millisInFuture, long countDownInterval, Toast toast, ConfirmDialogHelper.Callback callback) {
        super(millisInFuture, 1000);
        this.toast = toast;
        this.listener = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        toast.cancel();
        if (listener != null) {
            listener.onComplete();
        }
    }
}
