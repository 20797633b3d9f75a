/*
 * Click handler that finishes the activity it is given; ConcealAgreementWebActivity installs it on
 * its title bar's left button.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
    final ConcealAgreementWebActivity activity;

    CloseClickListener(ConcealAgreementWebActivity concealAgreementDialog) {
        activity = concealAgreementDialog;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
