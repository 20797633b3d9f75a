/*
 * Closes the agreement activity when the title bar's left button is pressed, without confirming
 * anything.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private UserAgreementActivity activity;

    BackClickListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
