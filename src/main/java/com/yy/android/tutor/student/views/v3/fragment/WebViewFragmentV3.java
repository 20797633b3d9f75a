/*
 * Shows a web page inside a fragment and reports its load state in a status view. Each request is
 * the configured web base URL plus a relative path and an optional query, all taken from the
 * fragment arguments, and it may carry a bearer token header. A countdown timer runs from each
 * page start and forces the finished state if the page has not reported finishing. Pages call back
 * through JavaScript bridges: postMsg handles commands and answers through onNativeMsg, and
 * control forwards parsed objects to the event bus. setWebViewListener must be called before
 * onCreateView for the JS interface object to receive the listener.
 */
package com.yy.android.tutor.student.views.v3.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.CachePaths;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.WebJavaScript;
import com.yy.android.tutor.common.views.WebObject;
import com.yy.android.tutor.common.views.WebViewListener;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.NetworkErrorView;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.controls.WebControl;
import com.yy.android.tutor.student.R;
import com.yy.android.tutor.student.views.v3.activity.WebAppInterfaceX5;
import com.yy.android.tutor.student.views.v3.activity.WebStatusViewX5;
import com.yy.android.tutor.student.views.v3.data.H5Uri;
import com.yy.android.tutor.student.views.v3.data.SendDataStruct;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragmentV3 extends BaseFragment implements WebObject {

    private static final String TAG = "WebViewFragmentV3";

    /**
     * Read once from the current config when the class loads. doLoadUrl puts every path straight
     * after it with no separator, and isHostUrl compares page URLs against it.
     */
    private static final String HOSTS = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl();

    /**
     * 倒计时 6s
     */
    public static final int DOWN_TIME = 60 * 100;

    public WebView webView;

    private WebAppInterfaceX5 webJs;

    /**
     * Kept from the arguments so that loadUrl can rebuild the same request on every retry.
     */
    private String query, url, token;

    /**
     * When true and no token argument was given, loadUrl falls back to the session's UDB token.
     */
    private boolean needToken;

    private WebViewListener webViewListener;

    //添加webView加载中/错误视图
    private WebStatusViewX5 webStatusView;
    /**
     * Made visible only after a TokenError command; its reload listener retries the request and
     * hides it again.
     */
    NetworkErrorView mNetworkErrorView;
    /**
     * Started on each page start and cancelled on finish, load error, SSL error and onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_web_homepagev3, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View view) {
        Logger.i(TAG, "initView");
        // The arguments must be present, because the bundle is read without a null check.
        Bundle bundle = getArguments();
        webView = (WebView) view.findViewById(R.id.main_web_view);
        webJs = new WebAppInterfaceX5(getActivity());
        // Hands over the listener value held at this moment; the page callbacks below read the
        // field each time instead.
        webJs.setWebViewListener(webViewListener);
        webStatusView = (WebStatusViewX5) view.findViewById(R.id.root_web_status);
        // Defaults to true, so the extra settings in onWebSettings apply unless the caller passes
        // false.
        boolean needSetting = bundle.getBoolean("web_setting_tag", true);
        mNetworkErrorView = (NetworkErrorView) view.findViewById(R.id.net_work_error_view);
        // Sets up the bridges and clients before the first request is issued.
        initWebView(needSetting);
        url = bundle.getString("url_tag");
        token = bundle.getString("web_login_token");
        query = bundle.getString("query_tag");
        needToken = bundle.getBoolean("web_need_token", false);
        loadUrl(false);
        // Tapping the status view repeats the same request, with the same token choice.
        webStatusView.setOnClickListener(v -> {
            Logger.e(TAG, "webStatusView clicked");
            loadUrl(false);
        });
        initCountDownTimer();
    }

    private void initCountDownTimer() {
        // Each 2000 ms tick only logs, so a 6000 ms run logs at about 6000, 4000 and 2000 ms
        // remaining before onFinish.
        countDownTimer = new CountDownTimer(DOWN_TIME, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d(TAG, "countDownTimer OnTick: millisUntilFinished = " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Logger.d(TAG, "countDownTimer onFinish...");
                // Reached only when 6000 ms pass after a page start and no finish, load error or
                // SSL error cancels the timer first.
                webStatusView.updateWebStatus(webView, WebStatusViewX5.STATUS_FINISH);
            }
        };
    }

    /**
     * 加载url
     */
    final void loadUrl(boolean refresh) {
        // runOnUiThread runs the request at once when the caller is already on the UI thread, and
        // otherwise posts it there.
        getActivity().runOnUiThread(() -> {
            // With needToken true and no token argument, the session token is used. With needToken
            // false and no token argument, the request goes out with no Authorization header.
            if (needToken && StringUtils.isEmpty(token)) {
                doLoadUrl(url, Session.INSTANCE().getUDBToken(), query);

            } else {
                doLoadUrl(url, token, query);
            }
        });
    }

    /**
     * Does nothing, and leaves the status unchanged, when url is empty. For example, url "a/b"
     * with query "x=1" loads HOSTS + "a/b?x=1".
     */
    public void doLoadUrl(String url, String token, String query) {
        if (!StringUtils.isEmpty(url)) {
            String loadUrl = HOSTS + url;
            if (!StringUtils.isEmpty(query)) {
                loadUrl = loadUrl + "?" + query;
            }
            Logger.i(TAG, "loadUrl: " + loadUrl);
            // Shows the loading state before the request begins.
            webStatusView.updateWebStatus(webView, WebStatusViewX5.STATUS_LOAD);
            if (!StringUtils.isEmpty(token)) {
                Map<String, String> header = new HashMap<>();
                // The header value has the form "Bearer <token>". Only this first request carries
                // it; links followed later go through shouldOverrideUrlLoading without it.
                header.put("Authorization", String.format("Bearer %s", token));
                webView.loadUrl(loadUrl, header);

            } else {
                webView.loadUrl(loadUrl);
            }
        }
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    private void initWebView(boolean webSetting) {
        webJs.setWebView(webView);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach webJs under WebJavaScript.JSNAME, and reach this fragment under both
        // JSNAME_UI and "webViewApp".
        webView.addJavascriptInterface(webJs, WebJavaScript.JSNAME);
        webView.addJavascriptInterface(this, WebJavaScript.JSNAME_UI);
        webView.addJavascriptInterface(this, "webViewApp");
        // Drops any interfaces under these three names in case the WebView added them on its own.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.accept),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setOnCancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.e(TAG, "no activity to handle dial intent");
                    }
                    view.reload();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (null != webViewListener) {
                    webViewListener.onPageStarted(url);
                }
                // Hides the page from its start. Nothing in this class makes it visible again;
                // that is left to updateWebStatus, which receives the view.
                webView.setVisibility(View.GONE);
                webStatusView.updateWebStatus(view, WebStatusViewX5.STATUS_STARTED);
                // Starts the 6000 ms timeout for this load.
                countDownTimer.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.i(TAG, "onPageFinished() called....");
                if (null != webViewListener) {
                    // Passes the view's current URL instead of the url argument, so the listener
                    // sees where the page ended up.
                    webViewListener.onPageFinished(view.getUrl());
                }
                webStatusView.updateWebStatus(view, WebStatusViewX5.STATUS_FINISH);
                //取消定时任务
                countDownTimer.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e(TAG, "onReceivedError, code: " + errorCode + ", desc: " + description + ",failingUrl: " + failingUrl);
                // Stops the failing load before the error state is shown.
                view.stopLoading();
                if (null != webViewListener) {
                    webViewListener.onReceivedError(errorCode, description, failingUrl);
                }
                webView.setVisibility(View.GONE);
                webStatusView.updateWebStatus(view, WebStatusViewX5.STATUS_ERROR);
                // Cancelling here keeps the timer's onFinish from replacing the error state with
                // the finished state later.
                countDownTimer.cancel();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e(TAG, "onReceivedSslError, error: " + error);
                // Cancelling the handler refuses to continue on certificate errors, so the page is
                // not shown and the error state is shown instead.
                handler.cancel();
                webView.setVisibility(View.GONE);
                webStatusView.updateWebStatus(view, WebStatusViewX5.STATUS_ERROR);
                countDownTimer.cancel();
            }
        });

        webView.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            // Reacts only to ACTION_DOWN, so one press steps back one page. When there is no
            // history it returns false, leaving the back key to the activity.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_BACK &&
                    webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
            return handled;
        });
        // Subclasses can override onWebSettings to change these settings.
        if (webSetting) {
            onWebSettings(settings);
        }
    }

    /**
     * 子类可以setting
     */
    protected void onWebSettings(WebSettings settings) {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCachePath(CachePaths.appCachePath);
        // 1024 * 1024 * 5 = 5,242,880 bytes of app cache under CachePaths.appCachePath.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    }

    @JavascriptInterface
    public void control(String data) {
        WebControl control = JsonUtils.gson.fromJson(data, WebControl.class);
        Logger.i(TAG, "control: " + control);
        EventBus.getInstance().post(control);
    }

    @Override
    public void onDestroy() {
        // The timer is null if the view was never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs before super.onDestroy so the WebView is torn down while the fragment still holds
        // it.
        destroy();
        super.onDestroy();
    }

    public void destroy() {
        if (webView != null) {
            // Detaches the view from its parent first, then stops it, disables scripts, clears it
            // and destroys it. Any Throwable from destroy is swallowed so the fragment teardown
            // can go on.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    /**
     * Calls the page's onNativeMsg function through a javascript: URL, passing data.toString()
     * inside single quotes. The call goes through the current activity's UI thread because it is
     * reached from bridge calls.
     */
    void onNativeMsg(String tag, SendDataStruct data) {
        // the payload may carry the login token, so only the command is logged
        Logger.i(tag, "onNativeMsg: " + data.cmd);
        final String str = "javascript:onNativeMsg('" + data.toString() + "')";
        SharedObjects.INSTANCE.getCurrentActivity().runOnUiThread(() -> {
            webView.loadUrl(str);
        });
    }

    @JavascriptInterface
    public void postMsg(String jsonData) {
        Logger.i(TAG, jsonData);
        Gson gson = new Gson();
        SendDataStruct data = gson.fromJson(jsonData, SendDataStruct.class);
        switch (data.cmd) {
            case H5Uri.NetWorkError:
                data.setData("0");
                onNativeMsg(TAG, data);
                ToastUtils.showShortToast("加载失败，请重试");
                break;
            case H5Uri.TokenError:
                data.setData("0");
                onNativeMsg(TAG, data);
                // createInstance must run before getInstance. Every cookie is then removed, so the
                // next load starts with none.
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();
                // View changes go through the UI thread because bridge methods are called from
                // JavaScript.
                getActivity().runOnUiThread(() -> {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                    mNetworkErrorView.setReloadListener(view -> {
                        loadUrl(true);
                        mNetworkErrorView.setVisibility(View.GONE);
                    });
                });
                break;
            case H5Uri.GetToken:
                // The page URL is read on the UI thread, and the token is sent only when isHostUrl
                // accepts it.
                getActivity().runOnUiThread(() -> {
                    if (isHostUrl(webView.getUrl())) {
                        data.setData(Session.INSTANCE().getUDBToken());
                        onNativeMsg(TAG, data);
                    } else {
                        Logger.e(TAG, "getToken ignored for page: " + webView.getUrl());
                    }
                });
                break;
        }

    }

    /**
     * Returns true only when scheme, host and port all match HOSTS; scheme and host are compared
     * ignoring case. Uri.getPort gives -1 when no port is written, so a page with an explicit port
     * 443 fails against a base with none, because 443 is not -1.
     */
    private static boolean isHostUrl(String pageUrl) {
        if (StringUtils.isEmpty(pageUrl) || StringUtils.isEmpty(HOSTS)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(HOSTS);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Reloads the page currently in the view, on the UI thread.
     */
    void onRefresh() {
        getActivity().runOnUiThread(() -> {
            webView.reload();
        });
    }

    public WebView getWebView() {
        return webView;
    }

}
