// Stand-in for Tencent's X5 WebView SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Browser-chrome callbacks of an X5 {@link WebView} (progress, JavaScript dialogs). The WebView
 * calls these from the android.webkit.WebChromeClient it installs.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** Returns true when the app shows the alert itself; false lets the view show its own. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
