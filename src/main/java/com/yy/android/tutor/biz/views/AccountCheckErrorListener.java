/*
 * Handles a failed account lookup from the register page's mobile check. It logs the throwable and
 * shows a service-check error under the mobile field.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class AccountCheckErrorListener implements Action1<Throwable> {
    private RegisterFragment fragment;

    AccountCheckErrorListener(RegisterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error("RegisterFragment", "Check service state failed!", throwable);
        // Any exception raised while showing the error is caught, so none escapes this error
        // handler.
        try {
            fragment.mobileEdit.setError(R.string.register_tips_check_service_error);
        } catch (Throwable throwable1) {

        }
    }
}
