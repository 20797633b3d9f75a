/*
 * Hosts a web page in a full-screen activity under a title bar, loading a URL taken from intent
 * extras and, when asked to, first fetching a bearer token. onCreate sets up the title bar, the
 * JavaScript bridge objects and the WebView clients, then calls loadUrl, which either goes
 * straight to doLoadUrl or waits for WebTokenLoader to hand a token back through
 * BrowserTokenCallback. Page JavaScript can reshape the title bar by calling control, which parses
 * a WebControl and posts it through ControlWebTask into controlWeb on the UI thread. The clients
 * keep the WebStatusView in step with load, start, finish and error, and pass the same events to
 * an optional WebViewListener, while destroy tears the WebView down with the activity.
 */
package com.yy.android.tutor.common.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.CachePaths;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.WebControl;
import com.yy.android.tutor.common.views.controls.WebStatusView;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public class BrowserActivity extends BaseActivity implements WebObject {
    private static final String TAG = "TApp:Web:BrowserActivity";

    public WebView webView;
    protected WebJavaScript webJs;
    protected TitleBar titleBar;

    private String mTitle;
    /**
     * Package-private, like query, so BrowserTokenCallback can read them when a token arrives;
     * this holds the address without the query.
     */
    String url;
    private String token;
    String query;
    /**
     * When true and the intent carried no token, each loadUrl asks WebTokenLoader for one before
     * loading.
     */
    private boolean needToken;

    /**
     * Shared with webJs through setWebViewListener; null until someone sets it, and each client
     * callback checks for that.
     */
    private WebViewListener webViewListener;

    private WebStatusView webStatusView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        final BrowserActivity activity = this;
        Intent intent = getIntent();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The length filter cuts any title to 16 characters; single line with end ellipsis keeps
        // it on one row.
        titleBar.getCenterText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        titleBar.getCenterText().setSingleLine(true);
        titleBar.getCenterText().setEllipsize(TextUtils.TruncateAt.END);
        // The activity's own onClick serves the left side: back in page history, or finish when
        // there is none.
        titleBar.setLeftOnClickListener(this);

        titleBar.setRightVisible(false);
        // The right button stays hidden until the page shows it through control, and closes the
        // activity outright.
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                activity.finish();
            }
        });
        // A given title is shown now and kept in mTitle, where onPageFinished uses it to decide
        // whether the page's own title replaces it.
        mTitle = intent.getStringExtra("title_tag");
        if (!StringUtils.isEmpty(mTitle)) {
            titleBar.setTitle(mTitle);
        }
        // webJs must exist before initWebView registers it with the WebView; subclasses can supply
        // their own by overriding createJsInterface.
        webJs = createJsInterface();
        webView = (WebView) findViewById(R.id.web_view);
        // The "web_setting_tag" extra defaults to true; false skips onWebSettings entirely.
        initWebView(intent.getBooleanExtra("web_setting_tag", true));

        webStatusView = (WebStatusView) findViewById(R.id.root_web_status);

        url = intent.getStringExtra("url_tag");
        token = intent.getStringExtra("web_login_token");
        query = intent.getStringExtra("query_tag");
        needToken = intent.getBooleanExtra("web_need_token", false);
        // The four fields above must be set first, because loadUrl and the token callback read
        // them.
        loadUrl();

        // 重新加载WEB页面
        webStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.verbose(TAG, "webStatusView clicked");
                // A tap on the status view, for example after an error, repeats the whole loadUrl,
                // including a token request when one is still needed.
                loadUrl();
            }
        });
    }

    private void loadUrl() {
        final BrowserActivity activity = this;
        // A fetched token goes straight to doLoadUrl and is never stored in token, so while the
        // intent carried none, every loadUrl requests a new one.
        if (needToken && StringUtils.isEmpty(token)) {
            Logger.debug(TAG, "go to get web token");
            WebTokenLoader.requestToken(new BrowserTokenCallback(activity));
        } else {
            doLoadUrl(url, token, query);
        }
    }

    protected WebJavaScript createJsInterface() {
        Logger.debug(TAG, "createJsInterface");
        return new WebAppInterface(this);
    }

    /**
     * Takes parameters rather than fields so the token callback can pass a fresh token; the query
     * is appended to the local url only, and the field keeps the bare address.
     */
    public void doLoadUrl(String url, String token, String query) {
        // With no url nothing loads and the status view is left as it is.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Example: url "page" with query "a=1" loads "page?a=1"; an empty query leaves the url
        // unchanged.
        if (!StringUtils.isEmpty(query)) {
            url += "?" + query;
        }
        Logger.debug(TAG, "loadUrl: " + url);

        webStatusView.updateWebStatus(webView, WebStatusView.STATUS_LOAD);

        // The Authorization header goes with this request only; same-host links in
        // shouldOverrideUrlLoading are loaded without headers.
        if (!StringUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", String.format("Bearer %s", token));
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * webJs is created in onCreate, so this must run after it; the same listener then hears both
     * the WebView clients and webJs.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        webJs.setWebViewListener(webViewListener);
    }

    /**
     * Runs on the UI thread, since control posts it there. The two Change cases copy wc.content
     * into the button text, and unknown control values do nothing.
     */
    public void controlWeb(WebControl wc) {
        Logger.debug(TAG, "controlWeb: " + wc);
        switch (wc.control) {
            case WebControl.CShowTitleLeft:
                titleBar.setLeftVisible(true);
                break;
            case WebControl.CHideTitleLeft:
                titleBar.setLeftVisible(false);
                break;
            case WebControl.CChangeTitleLeftText:
                titleBar.setLeftText(wc.content);
                break;
            case WebControl.CShowTitleRight:
                titleBar.setRightVisible(true);
                break;
            case WebControl.CHideTitleRight:
                titleBar.setRightVisible(false);
                break;
            case WebControl.CChangeTitleRightText:
                titleBar.setRightText(wc.content);
                break;
            default:
                break;
        }
    }

    /**
     * Reachable from page JavaScript under WebJavaScript.JSNAME_UI. The platform calls bridge
     * methods on a background thread, so only the JSON parsing happens here and the title bar
     * change is posted to the UI thread.
     */
    @JavascriptInterface
    public void control(String control) {
        WebControl wc = JsonUtils.instance.fromJson(control, WebControl.class);
        titleBar.post(new ControlWebTask(this, wc));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView(boolean initWebSettings) {
        final BrowserActivity activity = this;
        webJs.setWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用可JS
        settings.setDomStorageEnabled(true); // 启用DOMStorage API

        // Two Java objects become visible to the page: webJs, and this activity, whose control
        // method carries the bridge annotation.
        webView.addJavascriptInterface(webJs, WebJavaScript.JSNAME);
        webView.addJavascriptInterface(this, WebJavaScript.JSNAME_UI);

        // Removes these three names from the page's bridge, so objects the platform may have
        // registered under them are not reachable from the page.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Turns page alerts into a native dialog; returning true tells the WebView the app
            // settles the result, confirmed by the accept button or cancelled when the dialog is
            // dismissed.
            @Override public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                // While the activity is finishing no dialog is opened, and false hands the alert
                // back to the WebView's default handling.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.accept),
                                    new AlertDialog.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog,
                                                int id) {
                                            result.confirm();
                                        }
                                    }).show();
                } else {
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Decides every navigation and always returns true, so the WebView never follows a
            // link by itself: tel: opens the dialer, links on the host of the configured app web
            // URL load here, and everything else goes to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A missing dialer is only logged; the current page is reloaded either
                        // way.
                        Logger.warn(TAG, "no app dials " + url);
                    }
                    view.reload();
                } else if (BrowserFragment.isSameHost(SharedObjects.INSTANCE.getCurrentConfig().getWebUrl(), url)) {
                    // 本应用网站的页面由本页面加载处理
                    view.loadUrl(url);
                } else {
                    // Other sites open outside, away from this page's JavaScript bridges.
                    try {
                        // The link leaves this WebView and goes to whatever app handles it; when
                        // no app does, the link is only logged and the page stays.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Logger.warn(TAG, "no app opens " + url);
                    }
                }
                return true;
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewListener != null) {
                    webViewListener.onPageStarted(url);
                }
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_STARTED);
            }

            // The listener gets view.getUrl(), the WebView's current address, which may differ
            // from the url argument.
            @Override public void onPageFinished(WebView view, String url) {
                if (webViewListener != null) {
                    webViewListener.onPageFinished(view.getUrl());
                }
                onWebPageFinished();
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_FINISH);

                // The page's own title is used when no title came with the intent or the finished
                // URL is not the first one; e.g. url "page" with query "a=1" keeps mTitle on
                // finishing "page?a=1", and any other address shows the page title.
                if (TextUtils.isEmpty(mTitle) || !url.equals(StringUtils.isEmpty(query)
                        ? BrowserActivity.this.url : BrowserActivity.this.url + "?" + query)) {
                    onWebTitle(view.getTitle());
                } else {
                    onWebTitle(mTitle);
                }
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.warn(TAG, "onReceivedError, code: " + errorCode + ", desc: " + description
                        + ",failingUrl: " + failingUrl);
                // stopLoading ends the failed load before the listener and the status view hear of
                // it.
                view.stopLoading();
                if (webViewListener != null) {
                    webViewListener.onReceivedError(errorCode, description, failingUrl);
                }
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_ERROR);
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                Logger.warn(TAG, "onReceivedSslError, error: " + error);
                // cancel refuses the page on any certificate error, so nothing from it loads and
                // the status view shows an error that a tap retries.
                handler.cancel();
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_ERROR);
            }
        });

        // The back key first walks page history; with none left it returns false and the activity
        // handles back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean canGoBack = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        canGoBack = true;
                    }
                }
                return canGoBack;
            }
        });
        // Runs last, so an override of onWebSettings can change anything set above.
        if (initWebSettings) {
            onWebSettings(settings);
        }
    }

    /**
     * Overridable hook; the base just puts the title in the bar, subject to the 16-character
     * filter.
     */
    protected void onWebTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Applied only when "web_setting_tag" is true: wide viewport with overview mode, zoom off, and
     * an app cache under CachePaths.appCachePath capped at 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    protected void onWebSettings(WebSettings settings) {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCachePath(CachePaths.appCachePath);
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setAppCacheEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    }

    /**
     * The WebView is torn down before the base class finishes destruction.
     */
    @Override protected void onDestroy() {
        destroy();
        super.onDestroy();
    }

    /**
     * Also the WebObject entry point; does nothing when webView is null.
     */
    @Override
    public void destroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is taken out of the view tree before destroy, as the platform expects.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            // With JavaScript off, page scripts cannot reach the bridge objects during the
            // remaining teardown.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                // Any exception from destroy is swallowed so onDestroy still reaches super.
                webView.destroy();
            } catch (Throwable ex) {
                // 忽略销毁WebView时的异常
            }
        }
    }

    /**
     * Empty hook run on every page finish, before the status view update; subclasses override it.
     */
    protected void onWebPageFinished() {
    }

    /**
     * The three left title bar parts share one action; other ids do nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
            case R.id.left_container:
            case R.id.left_image:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
        }
    }
}
