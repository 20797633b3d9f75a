// Stand-in for Tencent's X5 WebView SDK, which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

/**
 * The cookies of the X5 web views: hands on to android.webkit.CookieManager.
 */
public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager cookieManager;

    private CookieManager(android.webkit.CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        cookieManager.removeAllCookie();
    }
}
