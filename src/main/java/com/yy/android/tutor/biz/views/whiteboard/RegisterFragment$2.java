package com.yy.android.tutor.biz.views.whiteboard;

import android.widget.Toast;

import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Tutor registration failure: logged and toasted. The fragment does not change step, so the user
 * can submit again.
 */
final class RegisterFragment$2 implements Action1<Throwable> {
    RegisterFragment$2(RegisterFragment fragment) {
    }

    @Override
    public final void call(Throwable throwable) {
        com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "Register to tutor service failed.", throwable);
        ToastUtils.makeToast(R.string.register_tips_web_register_error, Toast.LENGTH_SHORT).show();
    }
}
