/*
 * Main-thread task that passes the session's login token to the page: it URL-encodes the token as
 * UTF-8 and calls the given JavaScript function with it as a single-quoted string argument.
 * Nothing is sent if the activity's WebView is null.
 */
package com.yy.android.tutor.biz.pay.views;

import com.yy.android.tutor.biz.models.Session;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class TokenCallbackRunnable implements Runnable {
    private PaymentActivity activity;
    private String jsFunction;

    TokenCallbackRunnable(PaymentActivity activity, String jsFunction) {
        this.activity = activity;
        this.jsFunction = jsFunction;
    }

    @Override
    public void run() {
        try {
            if (activity.webView != null) {
                String key = Session.INSTANCE().getUDBToken();
                // Encoding turns quotes and '&' into percent escapes, so the token cannot break
                // the single-quoted argument of the javascript: call.
                key = URLEncoder.encode(key, "utf-8");
                activity.webView
                        .loadUrl("javascript:" + jsFunction + "('" + key + "')");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
