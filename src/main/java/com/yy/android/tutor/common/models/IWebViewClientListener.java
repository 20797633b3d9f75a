/*
 * Callback contract for WebView page events: implementers are told when a page starts loading,
 * finishes loading, or fails with an error code and description.
 */
package com.yy.android.tutor.common.models;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * @Description: 预留给webview事件的回调
 */
public interface IWebViewClientListener {

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
