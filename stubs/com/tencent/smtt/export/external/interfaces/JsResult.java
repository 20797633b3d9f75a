// Stand-in for Tencent's X5 WebView SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/**
 * The answer a page waits for after a JavaScript dialog (X5 side of android.webkit.JsResult).
 */
public interface JsResult {
    /** Tells the page the user accepted the dialog. */
    void confirm();

    /** Tells the page the user dismissed the dialog. */
    void cancel();
}
