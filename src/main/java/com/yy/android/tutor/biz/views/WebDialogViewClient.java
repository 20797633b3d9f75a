/*
 * Page-load callback for the evaluation dialog; it closes the loading state that doLoadUrl opens
 * on the status view.
 */
package com.yy.android.tutor.biz.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.android.tutor.common.views.controls.WebStatusView;

/**
 * Sets STATUS_FINISH on the status view after every finished page load.
 */
final class WebDialogViewClient extends WebViewClient {
    private WebViewDialogActivity activity;

    WebDialogViewClient(WebViewDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reads webStatusView and webView directly from the activity's package-private fields, so
        // the activity's initView must have run before any load starts.
        activity.webStatusView.updateWebStatus(activity.webView, WebStatusView.STATUS_FINISH);
    }

}
