/*
 * Hosts a single web page in a full-screen WebView and wires it to the native app. onCreate builds
 * the page bridge through createJsInterface, configures the view in initWebView, reads the page
 * path, query and token from the launching Intent, then calls loadUrl. loadUrl hands those values
 * to doLoadUrl on the UI thread, and doLoadUrl prefixes the configured web host. Link clicks that
 * stay on that host stay in the view, while other links go to outside apps. Back navigation moves
 * through the page history before closing the activity, and onDestroy tears the view down after
 * use.
 */
package com.yy.android.tutor.student.views.v3.web.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.BaseActivity;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.utils.ExternalStorageHelper;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.AppConfigManager;
import com.yy.android.tutor.common.views.BrowserFragment;
import com.yy.android.tutor.common.views.WebJavaScript;
import com.yy.android.tutor.common.views.WebObject;
import com.yy.android.tutor.common.views.controls.NetworkErrorView;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.activity.PageEventListener;
import com.yy.android.tutor.student.views.v3.activity.WebAppInterfaceX5;
import com.yy.android.tutor.student.views.v3.activity.WebJavaScriptX5;
import com.yy.android.tutor.student.views.v3.activity.WebStatusViewX5;
import com.yy.android.tutor.student.views.v3.activity.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class BaseWebActivity extends BaseActivity implements WebObject {

    /**
     * Read once when the class loads, from the config current at that moment. Every path passed to
     * doLoadUrl is appended to it, and link clicks are compared against it to decide whether they
     * stay in the view.
     */
    protected static final String HOSTS = AppConfigManager.INSTANCE.getCurrentConfig().getWebUrl();

    private static final String TAG = "BaseWebActivity";
    protected String url;
    protected X5WebView webView;

    private WebStatusViewX5 webStatusView;
    private NetworkErrorView mNetworkErrorView;
    protected WebJavaScriptX5 webJs;

    private TitleBar titleBar;

    /**
     * Optional page listener; every WebViewClient callback checks it for null before forwarding,
     * so pages load the same way when it is unset.
     */
    private PageEventListener webViewListener;
    /**
     * Filled from the launching Intent in onCreate and read again by loadUrl on every retry, so a
     * retry reuses the same path, query and token.
     */
    private boolean needToken;
    private String query;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_web_activity);
        webView = (X5WebView) findViewById(R.id.main_web_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Must run before initWebView, which hands webView to webJs and registers webJs as a page
        // bridge. It also runs before the Intent extras are read, so an override cannot rely on
        // url, token or query yet.
        webJs = createJsInterface();

        Intent intent = getIntent();
        // Defaults to true, so onWebSettings is applied unless the caller passes false explicitly.
        boolean webSetting = intent.getBooleanExtra("web_setting_tag", true);
        initWebView(webSetting);
        webStatusView = (WebStatusViewX5) findViewById(R.id.loading);
        mNetworkErrorView = (NetworkErrorView) findViewById(R.id.net_work_error_view);
        url = intent.getStringExtra("url_tag");
        token = intent.getStringExtra("web_login_token");
        query = intent.getStringExtra("query_tag");
        needToken = intent.getBooleanExtra("web_need_token", false);
        // First load; tapping the status view below repeats the same load, which serves as the
        // retry path after an error.
        loadUrl();
        webStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLog.d(TAG, "webStatusView clicked");
                loadUrl();
            }
        });

        // Steps back through page history first; only on the first page does it hide the keyboard
        // and close the activity.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    hintKbTwo();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only if onCreate got far enough to find the view.
        if (webView != null) {
            // The view is detached from its layout before destroy() is called on it.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            // Removes the three bridge names registered in initWebView, so a page still running
            // cannot call back into this activity after teardown.
            webView.removeJavascriptInterface(WebJavaScript.JSNAME);
            webView.removeJavascriptInterface(WebJavaScript.JSNAME_UI);
            webView.removeJavascriptInterface("webViewApp");
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any Throwable from destroy() is printed and swallowed, so view teardown cannot crash
            // the activity while it closes.
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard before finishing, but only when the input manager is active and a
     * focused view with a window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Sets up the bridges, chrome and page clients, key handling and optional extra settings.
     * webJs must already exist because its setWebView is called first.
     */
    private void initWebView(boolean webSettings) {
        webJs.setWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(webJs, WebJavaScript.JSNAME);
        webView.addJavascriptInterface(this, WebJavaScript.JSNAME_UI);
        webView.addJavascriptInterface(this, "webViewApp");
        // Drops any bridges registered under these three names, so page script cannot reach
        // objects left under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebChromeClient(new WebChromeClient() {

            // Shows page alerts as a native dialog. The OK button confirms the JsResult and
            // cancelling the dialog cancels it, so the page never stays blocked on the alert.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
                // Returning false while the activity is finishing hands the alert back to the
                // view's default handling instead of opening a dialog on a closing window.
                if (isFinishing()) {
                    return false;
                }

                new AlertDialog.Builder(BaseWebActivity.this)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.accept),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .show();
                // Returning true tells the view the alert is handled here, so the dialog listeners
                // above must resolve the result.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Sorts each clicked link into one of three paths. A tel: link opens the dialer and
            // reloads the page. A link on the same host as HOSTS loads in this view without the
            // Authorization header. Any other link goes to an outside app through ACTION_VIEW, and
            // a missing handler is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        BaseLog.e(TAG, "no activity to handle dial intent");
                    }
                    view.reload();
                } else if (BrowserFragment.isSameHost(HOSTS, url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        BaseLog.e(TAG, "no activity to handle url");
                    }
                }
                // Always returning true means the view never follows a link by itself; each case
                // above decides explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                if (null != webViewListener) {
                    webViewListener.onPageStarted(view, url, bitmap);
                }
                webStatusView.updateWebStatus(view, 1);
                // Marks the start time that startPageFinishStrategy uses when the page finishes;
                // an error stops that strategy instead.
                AppLogUploadManager.shareInstance().setNavStartTime();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (null != webViewListener) {
                    // Forwards the view's current URL rather than the callback argument, while the
                    // log call below uses the callback's url.
                    webViewListener.onPageFinished(view, view.getUrl());
                }
                onWebPageFinished();
                webStatusView.updateWebStatus(view, 3);
                AppLogUploadManager.shareInstance().startPageFinishStrategy(url);
            }

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BaseLog.e(TAG, "onReceivedError, code: " + errorCode + ", desc: " + description
                        + ",failingUrl: " + failingUrl);
                // Loading stops before the listener and status view are told, and the error code
                // and the path of the failing URL are sent to the log upload manager.
                view.stopLoading();
                if (null != webViewListener) {
                    webViewListener.onReceivedError(view, errorCode, description, failingUrl);
                }
                webStatusView.updateWebStatus(view, 2);
                AppLogUploadManager.shareInstance()
                        .generateStaticsLog("loadh5", "loadh5", 0L, 0L, errorCode)
                        .setMsg(AppLogUploadManager.pathUrl(failingUrl));
                AppLogUploadManager.shareInstance().stopPageFinishStrategy();
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only key-down events; Back with history goes back and is consumed, and
                // every other key returns false so the activity still sees it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Applied last, after the bridges and clients are set, so an override of onWebSettings can
        // change any of the defaults set earlier.
        if (webSettings) {
            onWebSettings(settings);
        }
    }

    /**
     * Default layout and cache settings for pages: wide viewport, overview mode, zoom turned off
     * and app cache stored at the external storage web cache path.
     */
    protected void onWebSettings(WebSettings settings) {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCachePath(ExternalStorageHelper.WEB_CACHE_PATH_IN_SDCARD);
        // 5 MB
        settings.setAppCacheMaxSize(5242880L);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    }

    @Override
    public void onBackPressed() {
        // The hardware Back key walks the page history first and closes the activity only when
        // there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the full address as HOSTS + url1, plus "?" + query when a query is given. For
     * example, url1 "/a" with query "x=1" loads HOSTS + "/a?x=1". An empty url1 returns before the
     * status view changes or anything loads.
     */
    protected void doLoadUrl(String url1, String token, String query) {
        if(StringUtils.isEmpty(url1)) {
            return;
        }

        String myUrl = HOSTS + url1;
        if (!StringUtils.isEmpty(query)) {
            myUrl = myUrl + "?" + query;
        }

        BaseLog.i(TAG, "loadUrl: " + myUrl);
        // The status view is updated before loading starts, so it already reflects the new load
        // when onPageStarted fires.
        webStatusView.updateWebStatus(webView, 0);
        // With a token, the request carries the header "Authorization: Bearer <token>"; with a
        // null or empty token, the page loads with no extra headers.
        if (!StringUtils.isEmpty(token)) {
            Map<String, String> headerMap = new HashMap<String, String>();
            String authStr = String.format("Bearer %s", token);
            headerMap.put("Authorization", authStr);
            webView.loadUrl(myUrl, headerMap);
        } else {
            webView.loadUrl(myUrl);
        }
    }

    /**
     * 子类可复写，用于定义跟web页面通信的其他协议方法
     */
    protected WebJavaScriptX5 createJsInterface() {
        // The default bridge is a WebAppInterfaceX5 bound to this activity; initWebView registers
        // the returned object under WebJavaScript.JSNAME.
        BaseLog.i(TAG, "createJsInterface");
        return new WebAppInterfaceX5(this);
    }

    private void loadUrl() {
        // Posts to the UI thread, so the same call works both from onCreate and from the status
        // view's click listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The session's token is used only when the caller asked for one and did not
                // supply its own; an explicit token always wins.
                if(needToken && StringUtils.isEmpty(token)) {
                    doLoadUrl(url, Session.INSTANCE().getUDBToken(), query);
                } else {
                    doLoadUrl(url, token, query);
                }
            }
        });
    }

    /**
     * Overwrites url with the "WEBURL" extra and does not load anything; a load must follow
     * through loadUrl or doLoadUrl.
     */
    protected void getUrl() {
        url = getIntent().getStringExtra("WEBURL");
    }

    /**
     * web页面加载完回调
     */
    protected void onWebPageFinished() {}

    /**
     * Exposed to pages under both WebJavaScript.JSNAME_UI and "webViewApp", and only logs the
     * string it receives.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void postMsg(String str) {
        BaseLog.i(TAG, str);
    }
}
