/*
 * Handles a successful agreement confirmation: it logs the returned item, closes the loading
 * dialog when one exists, then switches the title bar's right action to its disabled "agreed"
 * state.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.models.AgreementItem;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.LoadingDialog;

import rx.functions.Action1;

final class AgreeSuccessHandler implements Action1<AgreementItem> {
    private UserAgreementActivity activity;
    private LoadingDialog dialog;

    AgreeSuccessHandler(UserAgreementActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void call(AgreementItem agreementItem) {
        Logger.debug(UserAgreementActivity.TAG, "agree : " + agreementItem);
        // Null for the automatic confirmation started from onWebPageFinished.
        if (null != dialog) {
            dialog.dismiss();
        }
        activity.onAgreed();
    }
}
