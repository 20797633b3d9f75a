/*
 * Base for objects exposed to a WebView's JavaScript. It holds the context plus a WebView and a
 * listener, which stay null until their setters run.
 */
package com.yy.android.tutor.common.views;

import android.content.Context;
import android.webkit.WebView;

public class WebJavaScript implements WebObject {
    /**
     * Public non-final statics, so any code can reassign these names.
     */
    public static String JSNAME = "cd";
    public static String JSNAME_UI = "ui";

    protected final Context context;
    protected WebView webView = null;
    protected WebViewListener webViewListener = null;

    @android.webkit.JavascriptInterface
    public void js() {

    }

    public WebJavaScript(Context context) {
        this.context = context;
    }

    public void setWebView(WebView wv) {
        webView = wv;
    }

    public void setWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }
}
