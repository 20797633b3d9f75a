package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Failure handler for registering to the tutor service. The user stays on this screen.
 */
final class SmsRegisterActivity$6 implements Action1 {
    private SmsRegisterActivity activity;

    SmsRegisterActivity$6(SmsRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Throwable throwable = (Throwable) obj;
        Logger.error("RegisterActivity", "Register to tutor service failed.", throwable);
        this.activity.hideLoadingTips();
        // ApiHttpError carries a server hint to show. Any other error gets the generic message.
        if (throwable instanceof ApiHttpError) {
            ToastUtils.showShortToast(((ApiHttpError) throwable).getErrorHint());
        } else {
            ToastUtils.showShortToast(R.string.register_tips_web_register_error);
        }
    }
}
