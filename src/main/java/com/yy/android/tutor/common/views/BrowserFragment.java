/*
 * Shows the same kind of web page as BrowserActivity, but as a fragment whose settings come from
 * its arguments Bundle instead of intent extras. onViewCreated passes those arguments to
 * initViews, which builds the title bar, the bridge objects and the WebView clients and then
 * starts loadUrl, where a needed token is fetched through an inline callback before doLoadUrl
 * runs. Page JavaScript reshapes the title bar through control, which posts to mHandler on the
 * main thread. Closing pops the fragment back stack rather than finishing an activity, and
 * same-host links are judged against this fragment's own url.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.android.tutor.common.utils.CachePaths;
import com.yy.android.tutor.common.utils.JsonUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.base.BaseFragment;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.WebControl;
import com.yy.android.tutor.common.views.controls.WebStatusView;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public class BrowserFragment extends BaseFragment implements WebObject {
    private static final String TAG = "TApp:Web:H5LessonDetailFragment";

    protected WebView webView;
    protected WebJavaScript webJs;
    protected TitleBar titleBar;

    private String title;
    private String url;
    private String token;
    private String query;
    private boolean needToken;

    private WebViewListener webViewListener;

    private WebStatusView webStatusView;

    /**
     * Bound to the main looper, so Runnables posted from bridge threads run on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns a fragment with no arguments; initViews reads getArguments(), so the caller must set
     * arguments before the view is created.
     */
    public static BrowserFragment getInstance() {
        return new BrowserFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, getArguments());
    }

    private void initViews(View view, Bundle arguments) {
        final BrowserFragment fragment = this;
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.getCenterText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        titleBar.getCenterText().setSingleLine(true);
        titleBar.getCenterText().setEllipsize(TextUtils.TruncateAt.END);
        // mOnClickListener is a field initializer, so it already exists when this runs.
        titleBar.setLeftOnClickListener(mOnClickListener);

        titleBar.setRightVisible(false);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Pops the top of the fragment back stack instead of finishing the host activity.
                fragment.getFragmentManager().popBackStack();
            }
        });
        // The title is only shown, not kept, so page titles later replace it.
        String title = arguments.getString("title_tag");
        if (!StringUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        webJs = createJsInterface();
        webView = (WebView) view.findViewById(R.id.web_view);
        // The "web_setting_tag" argument defaults to true; false skips onWebSettings.
        initWebView(arguments.getBoolean("web_setting_tag", true));

        webStatusView = (WebStatusView) view.findViewById(R.id.root_web_status);

        url = arguments.getString("url_tag");
        token = arguments.getString("web_login_token");
        query = arguments.getString("query_tag");
        needToken = arguments.getBoolean("web_need_token", false);
        loadUrl();

        // 重新加载WEB页面
        webStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.verbose(TAG, "webStatusView clicked");
                loadUrl();
            }
        });
    }

    protected WebJavaScript createJsInterface() {
        Logger.debug(TAG, "createJsInterface");
        // The bridge is built on the host activity, so the fragment must already be attached.
        return new WebAppInterface(getActivity());
    }

    private void loadUrl() {
        final BrowserFragment fragment = this;
        if (needToken && StringUtils.isEmpty(token)) {
            Logger.debug(TAG, "go to get web token");
            // The callback reads url and query from the fields when the token arrives; the token
            // is passed on but not stored, so each retry fetches a new one.
            WebTokenLoader.requestToken(new WebTokenLoader.TokenCallback() {
                @Override
                public void onTokenReceived(String token) {
                    fragment.doLoadUrl(fragment.url, token, fragment.query);
                }
            });
        } else {
            doLoadUrl(url, token, query);
        }
    }

    /**
     * Parameters, not fields, let the token callback supply its token; the local url gains the
     * query while the field keeps the bare address.
     */
    public void doLoadUrl(String url, String token, String query) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Example: url "page" with query "a=1" loads "page?a=1".
        if (!StringUtils.isEmpty(query)) {
            url += "?" + query;
        }
        Logger.debug(TAG, "loadUrl: " + url);

        webStatusView.updateWebStatus(webView, WebStatusView.STATUS_LOAD);

        // The header goes with this request only; same-host links are later loaded without it.
        if (!StringUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", String.format("Bearer %s", token));
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * webJs is created in initViews, so this must run after onViewCreated.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        webJs.setWebViewListener(webViewListener);
    }

    public void controlWeb(WebControl wc) {
        Logger.debug(TAG, "controlWeb: " + wc);
        // Runs on the UI thread through mHandler; unknown control values do nothing.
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
     * Called by page JavaScript on a bridge thread; parsing happens there, and the title bar
     * change is posted to the main looper.
     */
    @JavascriptInterface public void control(String control) {
        final WebControl wc = JsonUtils.instance.fromJson(control, WebControl.class);
        mHandler.post(new Runnable() {
            @Override public void run() {
                controlWeb(wc);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView(boolean initWebSettings) {
        webJs.setWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用可JS
        settings.setDomStorageEnabled(true); // 启用DOMStorage API

        webView.addJavascriptInterface(webJs, WebJavaScript.JSNAME);
        // The fragment itself is exposed under JSNAME_UI, making control callable from the page.
        webView.addJavascriptInterface(this, WebJavaScript.JSNAME_UI);

        // Removes these names from the page's bridge so objects the platform may have placed under
        // them are not reachable.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        final BrowserFragment fragment = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onWebTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Page alerts become a native dialog built on the host activity; returning true
                // means its accept button or a cancel settles the result.
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .setPositiveButton(getResources().getString(
                        R.string.accept), new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer; a missing dialer is only logged and the page reloads
                // either way.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.warn(TAG, "no app dials " + url);
                    }
                    view.reload();
                } else if (isSameHost(BrowserFragment.this.url, url)) {
                    // Reached when the link's host matches this fragment's url field; an empty url
                    // sends every link other than tel: to another app.
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Logger.warn(TAG, "no app opens " + url);
                    }
                }
                // Pages of this page's host load here (they get the bridges); others go to the app
                // that opens them.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewListener != null) {
                    webViewListener.onPageStarted(url);
                }
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_STARTED);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener gets view.getUrl(), which may differ from the url argument.
                if (webViewListener != null) {
                    webViewListener.onPageFinished(view.getUrl());
                }
                onWebPageFinished();
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_FINISH);

                // The page title always wins here, since the fragment keeps no title of its own.
                onWebTitle(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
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

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.warn(TAG, "onReceivedSslError, error: " + error);
                // cancel refuses the page on any certificate error; the status view then shows an
                // error that a tap retries.
                handler.cancel();
                webStatusView.updateWebStatus(view, WebStatusView.STATUS_ERROR);
            }
        });

        // Back walks page history first; with none left, false lets the host activity handle back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
     * Overridable hook; the base puts the title in the bar, cut to 16 characters by the filter.
     */
    protected void onWebTitle(String title) {
        titleBar.setTitle(title);
    }

    /** Whether target is on the host of page; never when page is empty. */
    public static boolean isSameHost(String page, String target) {
        if (StringUtils.isEmpty(page)) {
            return false;
        }
        String host = Uri.parse(page).getHost();
        // Hosts that differ only in letter case match; a page or target with no host, such as a
        // tel: or relative address, gives null and so false.
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * Wide viewport with overview mode, zoom off, and an app cache capped at 5 * 1024 * 1024 =
     * 5,242,880 bytes.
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
     * Empty hook run on every page finish before the status view update.
     */
    protected void onWebPageFinished() {
    }

    /**
     * 标题栏点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Goes back in page history first and pops the back stack only when there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }
        }

    };

}
