// Stand-in for Tencent's X5 WebView SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides what to do with a page that has an SSL error (X5 side of android.webkit.SslErrorHandler).
 */
public interface SslErrorHandler {
    /** Stops loading the page. */
    void cancel();
}
