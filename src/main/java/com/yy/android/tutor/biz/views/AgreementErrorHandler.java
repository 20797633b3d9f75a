/*
 * Handles a failed agreement load by logging it, so the page gets no title, URL or agree action.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class AgreementErrorHandler implements Action1<Throwable> {
    AgreementErrorHandler(UserAgreementActivity userAgreementActivity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.info(UserAgreementActivity.TAG, "checkAgreement failure: ", throwable);
    }
}
