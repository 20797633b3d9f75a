/*
 * Base object for JavaScript bridges in an X5 WebView. It keeps the context it was built with, and
 * its setters store a web view and a listener for subclasses to use.
 */
package com.yy.android.tutor.student.views.v3.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.yy.android.tutor.common.views.WebObject;
import com.yy.android.tutor.common.views.WebViewListener;

/**
 * 暴露给X5 WebView中JavaScript调用的基础对象
 */
public class WebJavaScriptX5 implements WebObject {
    public static String JSNAME = "cd";
    public static String JSNAME_UI = "ui";

    protected final Context context;
    protected WebView webView;
    protected WebViewListener webViewListener;

    public WebJavaScriptX5(Context c) {

        context = c;
    }

    /**
     * Callable from the page but has no effect.
     */
    @JavascriptInterface
    public void js() {
        // do nothing
    }

    public void setWebView(WebView v) {
        webView = v;
    }

    public void setWebViewListener(WebViewListener l) {
        webViewListener = l;
    }
}
