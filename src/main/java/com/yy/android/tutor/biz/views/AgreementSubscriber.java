/*
 * Passes the agreement loaded in UserAgreementActivity.onCreate to handlerAgreement on the main
 * thread, which sets the title, page URL and right action.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.models.Agreement;

import rx.functions.Action1;

final class AgreementSubscriber implements Action1<Agreement> {
    private UserAgreementActivity activity;

    AgreementSubscriber(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Agreement agreement) {
        activity.handlerAgreement(agreement);
    }
}
