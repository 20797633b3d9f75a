/*
 * Handles a failed parent registration with the tutor service by logging the throwable and showing
 * a short toast. The page stays as it is, so the user can commit again.
 */
package com.yy.android.tutor.biz.views;

import android.widget.Toast;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class TutorRegisterErrorAction implements Action1<Throwable> {
    TutorRegisterErrorAction(RegisterFragment fragment){}

    @Override
    public void call(Throwable throwable) {
        Logger.error("RegisterFragment", "Register to tutor service failed.", throwable);
        ToastUtils.makeText(R.string.register_tips_web_register_error, Toast.LENGTH_SHORT).show();
    }
}
