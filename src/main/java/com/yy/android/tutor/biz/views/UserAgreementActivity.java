package com.yy.android.tutor.biz.views;

import android.os.Bundle;

import com.yy.android.tutor.biz.models.Agreement;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.LoadingDialog;

/**
 * 用户协议　展示
 *
 */
public class UserAgreementActivity extends BrowserActivity {
    public static final String ORIENTATION = "user-agreement-orientation";
    public static final String TYPE = "user-agreement-type";
    public static final String TAG = "TApp:Web:UserAgreementActivity";

    private Agreement agreement;

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    private native void needToAgree();

    /**
     * Loads the agreement page and decides whether the right title-bar action shows. A null
     * agreement is ignored and keeps the previous one.
     */
    final void handlerAgreement(Agreement agreement) {
        Logger.debug(TAG, "handlerAgreement: " + agreement);
        if (agreement == null) {
            return;
        }
        this.agreement = agreement;

        String title = agreement.getTitle();
        titleBar.setTitle(title);
        doLoadUrl(agreement.getUrl(), "", "");
        int ackType = agreement.ackType();
        // Types 2 and 3 never show the right action here. Type 2 with needConfirm is agreed
        // automatically once the page finishes loading.
        if (3 == ackType || 2 == ackType) {
            titleBar.setRightVisible(false);
        } else {
            // A pending confirmation takes priority over an existing agreement.
            if (agreement.needConfirm()) {
                titleBar.setRightVisible(true);
                needToAgree();
            } else {
                if (agreement.isAgreed()) {
                    titleBar.setRightVisible(true);
                    onAgreed();
                } else {
                    titleBar.setRightVisible(false);
                }
            }
        }
    }

    final native void agree();

    private native void _agree(LoadingDialog dialog);

    @Override
    protected void onWebPageFinished() {
        super.onWebPageFinished();
        if (null != agreement && agreement.needConfirm() && 2 == agreement.ackType()) {
            // Auto-agree passes no dialog; the agree handlers skip dismissal when their dialog is
            // null.
            _agree(null);
        }
    }

    final native void onAgreed();
}
