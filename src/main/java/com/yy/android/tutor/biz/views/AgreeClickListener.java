/*
 * Forwards a click on the title bar's right "agree" action to the agreement activity, which starts
 * the confirmation request.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
    private UserAgreementActivity activity;

    AgreeClickListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.agree();
    }
}
