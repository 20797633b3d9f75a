/*
 * Receives the token that WebTokenLoader fetches when the intent brought none, then loads the
 * evaluation URL with that token and the activity's query string.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.views.WebTokenLoader;

final class WebTokenCallback implements WebTokenLoader.TokenCallback {
    private WebViewDialogActivity activity;

    WebTokenCallback(WebViewDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenReceived(String token) {
        activity.doLoadUrl(WebViewDialogActivity.url, token, activity.query);
    }
}
