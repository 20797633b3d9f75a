/*
 * Handles a failed agreement confirmation: it logs the error under the activity's tag and closes
 * the loading dialog when one was shown.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.LoadingDialog;

import rx.functions.Action1;

final class AgreeErrorHandler implements Action1<Throwable> {
    private LoadingDialog dialog;

    AgreeErrorHandler(UserAgreementActivity activity, LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.info(UserAgreementActivity.TAG, "agree failure: ", throwable);
        // The dialog is null when the confirmation started by itself after the page loaded, so
        // there is nothing to close.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
