/*
 * Gives the evaluation dialog's WebView a native dialog in place of the page's JavaScript alert;
 * onProgressChanged only defers to the default behaviour.
 */
package com.yy.android.tutor.biz.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yy.android.tutor.student.R;

final class WebDialogChromeClient extends WebChromeClient {
    private WebViewDialogActivity activity;

    WebDialogChromeClient(WebViewDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {

        // The page's alert stays pending until the accept button calls result.confirm() or the dialog is cancelled.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(activity.getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).show();
        // Returning true tells WebView that the alert is handled here, so it shows no alert of its
        // own.
        return true;
    }
}
