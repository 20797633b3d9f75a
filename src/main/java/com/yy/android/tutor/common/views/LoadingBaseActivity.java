/*
 * Activity base that manages two separate loading indicators: a non-cancellable KProgressHUD
 * spinner and a LoadingDialog with tip text. Each is created lazily on its first show. Hiding
 * dismisses it and drops the reference, so the next show builds a new one. onDestroy hides both,
 * so neither outlives the activity.
 */
package com.yy.android.tutor.common.views;

import android.content.DialogInterface;

import com.yy.android.tutor.common.views.base.BaseActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingBaseActivity extends BaseActivity{
    private KProgressHUD mHudSubProgress = null;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingTips();
        hideHudLoadingTips();
    }

    protected void showHudLoadingTips(String tips){
        // Only the first call shows a HUD; while one is up, later calls are ignored, including
        // their label.
        if(mHudSubProgress == null){
            mHudSubProgress = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            if (tips != null) {
                mHudSubProgress.setLabel(tips);
            }
            mHudSubProgress.show();
            mHudSubProgress.setCancellable(false);
        }
    }

    protected void hideHudLoadingTips() {
        if (mHudSubProgress != null) {
            mHudSubProgress.dismiss();
            mHudSubProgress = null;
        }
    }


    private LoadingDialog loadingDialog;
    protected void showLoadingTips(int strId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, strId);
        } else {
            loadingDialog.setTips(strId);
        }

        loadingDialog.showLoading();
    }

    protected void showLoadingTips(int strId, DialogInterface.OnCancelListener cancelListener) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, strId);
        } else {
            loadingDialog.setTips(strId);
        }
        loadingDialog.setOnCancelListener(cancelListener);
        // The dialog becomes cancellable with this listener, and that stays in effect for later
        // showLoadingTips(int) calls on the reused dialog until it is hidden.
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    protected void hideLoadingTips() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    public void hideDelayLoadingTips(int ms){
        if(loadingDialog != null){
            loadingDialog.hideDelayed(ms);
            // The reference is cleared at once, so a show during the delay creates a second dialog
            // instead of reusing the one that is closing.
            loadingDialog = null;
        }
    }
    protected void setLoadingTips(String str) {
        if (loadingDialog != null) {
            loadingDialog.setTips(str);
        }
    }
}
