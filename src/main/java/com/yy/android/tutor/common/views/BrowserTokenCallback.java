/*
 * Carries a fetched web token back to a BrowserActivity so it loads its url and query with it; a
 * static helper also builds a confirm-to-leave dialog.
 */
package com.yy.android.tutor.common.views;

import android.content.Context;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

public class  BrowserTokenCallback implements WebTokenLoader.TokenCallback {
    private BrowserActivity activity;

    BrowserTokenCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTokenReceived(String token) {
        // url and query are read from the activity when the token arrives, not when this callback
        // was made.
        activity.doLoadUrl(activity.url, token, activity.query);
    }

    public static DialogBuilder createLeaveConfirmDialog(Context context, ConfirmCallback callback) {
        DialogBuilder dialog = DialogBuilder.create(context);
        dialog.setMessage("确定要离开么？");
        dialog.setLeftText("取消");
        // Both buttons get the dialog and the caller's callback.
        dialog.setLeftListener(new CancelListener(dialog, callback));
        dialog.setRightText("确定");
        dialog.setRightListener(new ConfirmListener(dialog, callback));
        return dialog;
    }
}
