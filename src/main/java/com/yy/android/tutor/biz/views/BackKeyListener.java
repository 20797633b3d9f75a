/*
 * Lets the Back key step back through the dialog activity's WebView history instead of leaving the
 * page.
 */
package com.yy.android.tutor.biz.views;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    private WebViewDialogActivity activity;

    BackKeyListener(WebViewDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only a key-down of Back with history to return to is consumed; any other key returns
        // false and goes on to the default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (activity.webView.canGoBack())) {
            activity.webView.goBack();
            handled = true;
        }

        return handled;
    }
}
