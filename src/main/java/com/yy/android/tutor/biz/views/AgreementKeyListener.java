/*
 * Consumes every key on the confirmation loading dialog, so Back cannot dismiss it while the
 * request runs.
 */
package com.yy.android.tutor.biz.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AgreementKeyListener implements DialogInterface.OnKeyListener {
    AgreementKeyListener(UserAgreementActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        return true;
    }
}
