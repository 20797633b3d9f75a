// Stand-in for Tencent's X5 WebView SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

/**
 * An SSL error met while loading a page (X5 side of android.net.http.SslError). Callers only
 * print it; the adapter's toString() gives the android.webkit description.
 */
public interface SslError {
}
