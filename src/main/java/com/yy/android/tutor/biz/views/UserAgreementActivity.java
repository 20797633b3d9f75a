package com.yy.android.tutor.biz.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.yy.android.tutor.biz.models.Agreement;
import com.yy.android.tutor.biz.models.AgreementItem;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.LoadingDialog;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户协议　展示
 *
 */
public class UserAgreementActivity extends BrowserActivity {
    public static final String ORIENTATION = "user-agreement-orientation";
    public static final String TYPE = "user-agreement-type";
    public static final String TAG = "TApp:Web:UserAgreementActivity";

    private Agreement agreement;

    /**
     * Shows the agreement of the TYPE extra (the cached one when there is, so it opens before
     * sign-in too), in the ORIENTATION extra's orientation; back closes without agreeing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        titleBar.setLeftOnClickListener(new BackClickListener(this));
        String type = getIntent().getStringExtra(TYPE);
        Logger.debug(TAG, "onCreate, type: " + type);
        AgreementManager.INSTANCE().get(type, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AgreementSubscriber(this), new AgreementErrorHandler(this));
    }

    /** The right title-bar action becomes "agree". */
    private void needToAgree() {
        titleBar.setRightText(getString(R.string.user_agreement_agree));
        titleBar.setRightEnabled(true);
        titleBar.setRightOnClickListener(new AgreeClickListener(this));
    }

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
        // OnlyRead and NeedRead never show the right action here. NeedRead with needConfirm is
        // agreed automatically once the page finishes loading.
        if (AgreementItem.OnlyRead == ackType || AgreementItem.NeedRead == ackType) {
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

    /** Sends the agreement, under a loading dialog that no key closes. */
    final void agree() {
        LoadingDialog dialog = new LoadingDialog(this, R.string.user_agreement_agreeing);
        dialog.setOnKeyListener(new AgreementKeyListener(this));
        dialog.showLoading();
        _agree(dialog);
    }

    /** Confirms the pending version; dialog (null when automatic) is closed by the handlers. */
    private void _agree(LoadingDialog dialog) {
        AgreementManager.INSTANCE().confirm(agreement.type, agreement.nw.versionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AgreeSuccessHandler(this, dialog), new AgreeErrorHandler(this, dialog));
    }

    @Override
    protected void onWebPageFinished() {
        super.onWebPageFinished();
        if (null != agreement && agreement.needConfirm() && AgreementItem.NeedRead == agreement.ackType()) {
            // Auto-agree passes no dialog; the agree handlers skip dismissal when their dialog is
            // null.
            _agree(null);
        }
    }

    /** The right title-bar action shows "agreed" and does nothing more. */
    final void onAgreed() {
        titleBar.setRightText(getString(R.string.user_agreement_agreed));
        titleBar.setRightEnabled(false);
        titleBar.setRightOnClickListener(null);
    }
}
