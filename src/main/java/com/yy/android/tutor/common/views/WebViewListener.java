package com.yy.android.tutor.common.views;

/**
 * Told by a web screen (BrowserActivity, BrowserFragment) when its page starts loading, finishes
 * or fails.
 */
public interface WebViewListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);
}
