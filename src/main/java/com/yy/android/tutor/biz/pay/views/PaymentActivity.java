/*
 * Hosts a web payment page for one order and carries out the payment that page asks for. On create
 * it reads the order id from the intent, subscribes to PayEvent on the main thread, fetches the
 * order, builds a signed page URL from it and loads that URL into the WebView. The page calls pay,
 * getAppInfo and getTicket through PaymentJs. pay checks the request, shows a loading dialog and
 * then starts an Alipay thread, runs the WeChat request or loads the offline page. Results come
 * back as PayEvent objects that are reported to statistics, and on success lead to a confirmation
 * dialog and the order history screen; three atomic flags gate the loading dialog and the
 * page-open statistics.
 */
package com.yy.android.tutor.biz.pay.views;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.mobile.utils.Md5;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.yy.android.tutor.biz.hiido.AliPayResultStat;
import com.yy.android.tutor.biz.hiido.PayPageOpenStat;
import com.yy.android.tutor.biz.hiido.PaymentClickStat;
import com.yy.android.tutor.biz.hiido.WxPayResultStat;
import com.yy.android.tutor.biz.models.Order;
import com.yy.android.tutor.biz.models.OrderManager;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.pay.events.PayEvent;
import com.yy.android.tutor.biz.pay.models.AliPayResult;
import com.yy.android.tutor.biz.pay.models.PayChannel;
import com.yy.android.tutor.biz.pay.models.PayRunnableFactory;
import com.yy.android.tutor.biz.pay.models.WeChatPayReq;
import com.yy.android.tutor.biz.pay.models.WxParam;
import com.yy.android.tutor.biz.pay.models.WxPayChecker;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.LoadingDialog;
import com.yy.android.tutor.common.views.WebJavaScript;
import com.yy.android.tutor.common.views.WebViewListener;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PaymentActivity extends BrowserActivity implements PaymentJs.PaymentJsCallback {
    private static final String TAG = "TApp:Web:PaymentActivity";
    /**
     * Subscription to PayEvent on the shared bus; onDestroy releases it so events stop reaching
     * this activity once it is gone.
     */
    Subscription subscription;
    private int from;
    private Order order;
    private String orderId;
    private int paymentStatus;
    /**
     * Worker thread running the Alipay request; pay starts a new one only when this is null or no
     * longer alive, so repeated taps never run two at once.
     */
    private Thread payThread;
    private AliPayResultStat aliPayResultStat;
    private WxPayResultStat wxPayResultStat;
    private LoadingDialog loadingDialog;
    private PayPageOpenStat payPageOpenResultStat;
    /**
     * Set by pay when it accepts a request and cleared by the next PayEvent or by onResume; it
     * turns away a second pay call and decides when the loading dialog is hidden.
     */
    private AtomicBoolean isPaymentFlying;
    /**
     * True while a page-open measurement of the payment URL is running; each WebView callback ends
     * it with compareAndSet(true, false), so only one of them reports a given load.
     */
    private AtomicBoolean isWebPageLoading;
    /**
     * Permits a new page-open measurement to start; getData and a measured page finish set it, and
     * a measured load error clears it.
     */
    private AtomicBoolean isPageCanBeLoaded;
    /**
     * Signed URL built by payPage; onPageStarted compares every started URL against it exactly.
     */
    private String paymentUrl;
    private WebViewListener webViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PaymentActivity activity = this;
        aliPayResultStat = new AliPayResultStat();
        wxPayResultStat = new WxPayResultStat();
        isPaymentFlying = new AtomicBoolean(false);
        isWebPageLoading = new AtomicBoolean(false);
        isPageCanBeLoaded = new AtomicBoolean(false);
        titleBar.setLeftText("");
        from = getIntent().getIntExtra("order_tag", 1);
        orderId = getIntent().getStringExtra("order_id");
        paymentStatus = getIntent().getIntExtra("paymentStatus", 0);
        // finish only schedules closing, so the rest of onCreate still runs after this.
        if (orderId == null) {
            Logger.error(TAG, "order id must be defined");
            finish();
        }
        // PayEvents may be posted from other threads, such as the Alipay worker; observeOn moves
        // handling to the main thread, where dialogs and the WebView may be touched.
        subscription = EventBus.getInstance().observe(PayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayEvent>() {
                    @Override
                    public void call(PayEvent payEvent) {
                        activity.handlePayEvent(payEvent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "received incorrect IPayEvent", throwable);
                    }
                });
        // The order subscriber is delivered through the main-thread scheduler, so it runs after
        // onCreate returns and the listener set below is already installed when the first load
        // starts.
        getData();
        // Times how long the payment page takes to open: a measurement starts in onPageStarted for
        // the payment URL and ends at the first finish, error or new page start, whichever claims
        // the flag first.
        webViewListener = new WebViewListener() {
            @Override
            public void onPageFinished(String url) {
                if (payPageOpenResultStat != null && isWebPageLoading.compareAndSet(true, false)) {
                    payPageOpenResultStat.reportPageOpen(webView.getUrl());
                    // Lets a later start of the payment URL be measured again.
                    isPageCanBeLoaded.lazySet(true);
                }
            }

            @Override
            public void onReceivedError(int errCode, String errMsg, String failUrl) {
                if (payPageOpenResultStat != null && isWebPageLoading.compareAndSet(true, false)) {
                    // After a failed load, no further measurement starts, because onPageStarted
                    // needs this flag and only getData or a measured finish set it back.
                    isPageCanBeLoaded.lazySet(false);
                    payPageOpenResultStat.reportPageOpenResult(errCode, errMsg, failUrl);
                    Logger.error(TAG, String.format("load page failed, reason:%s", errMsg));
                }
            }

            @Override
            public void onPageStarted(String url) {
                // A page starting while a measurement is still open means the payment page was
                // left before it finished; that load is reported with code -1 and the interrupted
                // message.
                if (payPageOpenResultStat != null && isWebPageLoading.compareAndSet(true, false)) {
                    payPageOpenResultStat.reportPageOpenResult(
                            -1,
                            getString(R.string.payment_interrupted_by_user),
                            url
                    );
                    Logger.error(TAG, String.format("load page failed, reason:%s", getString(R.string.payment_interrupted_by_user)));
                }
                // Starts a measurement only for the exact payment URL and only when none is
                // running; because the block above has just cleared isWebPageLoading, a restart of
                // the payment URL closes the old measurement and opens a new one.
                if (!TextUtils.isEmpty(paymentUrl) && url.equals(paymentUrl) && !isWebPageLoading.get() && isPageCanBeLoaded.get()) {
                    payPageOpenResultStat = new PayPageOpenStat();
                    payPageOpenResultStat.start();
                    isWebPageLoading.lazySet(true);
                }
            }
        };
        setWebViewListener(webViewListener);
    }

    /**
     * Routes a PayEvent by type: data must be a String for ALIPAY and a BaseResp for WECHAT, or
     * the cast throws. Other types, such as the OFFLINE event that pay posts, only reach the flag
     * check below.
     */
    void handlePayEvent(PayEvent payEvent) {
        switch (payEvent.type) {
            case PayEvent.PayEventType.ALIPAY:
                alipayResp((String) payEvent.data);
                break;

            case PayEvent.PayEventType.WECHAT:
                weChatResp((BaseResp) payEvent.data);
                break;
            default:
                break;
        }
        // Hides the dialog only if a payment was still marked in flight; if onResume already
        // cleared the flag, nothing happens here.
        if (isPaymentFlying.compareAndSet(true, false)) {
            hideLoadingTips();
        }

    }

    /**
     * Fetches the order by id, then on the main thread stores it, builds the signed URL and marks
     * it loadable before loading it, so onPageStarted recognises and measures that first load.
     */
    void getData() {
        final PaymentActivity activity = this;
        OrderManager.INSTANCE()
                .getOrderById(orderId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Order>() {
                            @Override
                            public void call(Order order) {
                                activity.order = order;
                                paymentUrl = payPage(order);
                                isPageCanBeLoaded.lazySet(true);
                                webView.loadUrl(paymentUrl);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Clears the WebView on failure; any exception thrown by loading
                                // null is swallowed, so the toast and log below still run.
                                try {
                                    webView.loadUrl(null);
                                } catch (Throwable e) {
                                }
                                ToastUtils.makeToast(getString(R.string.query_order_failed), Toast.LENGTH_SHORT).show();
                                Logger.error(TAG, "query order failed", throwable);
                            }
                        }
                );
    }

    /**
     * Builds the page URL as the configured web URL plus a payment path, followed by a query of
     * order id, price, uid, order name, login ticket and app id parameter, and ends it with an MD5
     * sign over that query plus '&key=' and the payment key.
     */
    private String payPage(Order order) {
        String pageUrl;
        String sign = null;
        String webUrl = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl()
                + getResources().getString(R.string.base_payment_url);
        String buyOrderCodes = order.getId();
        String base = null;
        try {
            String ticket = Session.INSTANCE().getUDBToken();
            if (ticket == null) {
                ToastUtils.showShortToast(R.string.get_ticket_fail);
            }
            String orderFrom = "ssjj";
            String payParam = WxParam.getCurrentAppIdParam();

            // The "0.00" pattern always gives two decimals, so 12.5 becomes 12.50 and 3 becomes
            // 3.00; the sign covers this exact text.
            String price = new DecimalFormat("0.00").format(order.getRealPrice());
            String buyCount = String.valueOf(order.getLessonNumber())
                    .concat(getString(R.string.lesson_nums));
            // Only the order name, the lesson count followed by the lesson_nums text, is
            // URL-encoded; the other values go into the query as they are.
            buyCount = URLEncoder.encode(buyCount, "UTF-8");
            pageUrl = "buyOrderCodes=%s&money=%s&appId=108&orderType=1" +
                    "&orderFrom=%s&accType=0&accUid=%s&orderName=%s" +
                    "&ticket=%s&payParam=%s";
            pageUrl = String.format(pageUrl, buyOrderCodes, price, orderFrom,
                    SharedObjects.INSTANCE.getMyUid(), buyCount, ticket,
                    payParam);
            // The query is signed with the payment key of the current config
            String key = SharedObjects.INSTANCE.getCurrentConfig().getPaymentKey();
            // The key is appended only for hashing; the returned URL carries the query and the
            // resulting sign but not the key itself.
            sign = Md5.strMd5(pageUrl + "&key=" + key);
            base = pageUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return webUrl.concat(base).concat("&sign=").concat(sign);
    }

    /**
     * Reached only on a successful Alipay or WeChat result; the user confirms before leaving for
     * the order history.
     */
    void viewOrderDetail() {
        Logger.info(TAG, "pay succeeded,order id: " + orderId);
        onConfirmDialog();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing order history instance forward and clears the
     * activities above it; this screen then closes. Called from the success dialog's button.
     */
    void payHandleState() {
            Intent saveResultIntent = new Intent(this, OrderHistoryActivity.class);
            saveResultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(saveResultIntent);
            finish();
    }

    /**
     * Parses the Alipay result string and reports it by result code: only 9000 is reported as a
     * paid amount and opens the confirmation dialog; 8000, 4000, 6001 and 6002 are reported with
     * their labels, and any other code is ignored. Each branch reads the order price, so the order
     * must already be loaded.
     */
    public void alipayResp(String respMsg) {
        AliPayResult resp = new AliPayResult(respMsg);
        Logger.info(TAG, "alipay resp code " + resp.getResultCode());
        // Returning here keeps a null code out of the switch, since switching on a null String
        // throws NullPointerException.
        if (resp.getResultCode() == null) {
            aliPayResultStat.reportAmountDetail(
                    resp.getResultCode(), "UnexpectedResult", order.getRealPrice()
            );
            return;
        }
        switch (resp.getResultCode()) {
            case "9000":
                Logger.info(TAG, String.format("order %s pay succeeded", orderId));
                aliPayResultStat.reportAmount(order.getRealPrice());
                viewOrderDetail();
                break;
            case "8000":
                aliPayResultStat.reportAmountDetail(
                        resp.getResultCode(), "Dealing", order.getRealPrice()
                );
                break;
            case "4000":
                Logger.error(TAG, String.format("order %s pay failed", orderId));
                aliPayResultStat.reportAmountDetail(
                        resp.getResultCode(), "Fail", order.getRealPrice()
                );
                break;
            case "6001":
                Logger.error(TAG, String.format("order %s pay canceled", orderId));
                aliPayResultStat.reportAmountDetail(
                        resp.getResultCode(), "Cancel", order.getRealPrice()
                );
                break;
            case "6002":
                Logger.error(TAG, "network error");
                aliPayResultStat.reportAmountDetail(
                        resp.getResultCode(), "NetError", order.getRealPrice()
                );
                break;

            default:
                break;
        }
    }

    /**
     * Reports a WeChat SDK response by errCode: 0 is reported as paid and opens the confirmation
     * dialog, -1 to -5 are reported under their named labels, and any other code is reported as
     * UNEXPECTED.
     */
    public void weChatResp(BaseResp resp) {
        Logger.info(TAG, "wx resp code " + resp.errCode);

        switch (resp.errCode) {
            case 0:

                wxPayResultStat.reportAmount(order.getRealPrice());
                viewOrderDetail();
                break;
            case -1:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "ERR_COMM", order.getRealPrice()
                );
                break;
            case -2:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "ERR_USER_CANCEL", order.getRealPrice()
                );
                break;
            case -3:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "ERR_SENT_FAILED", order.getRealPrice()
                );
                break;
            case -4:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "ERR_AUTH_DENIED", order.getRealPrice()
                );
                break;
            case -5:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "ERR_UNSUPPORT", order.getRealPrice()
                );
                break;
            default:
                wxPayResultStat.reportAmountDetail(
                        resp.errCode, "UNEXPECTED", order.getRealPrice()
                );
                break;
        }
    }

    /**
     * Called by the page through PaymentJs, so it runs on the WebView's JavaScript bridge thread
     * rather than the main thread; all UI work is posted to mHandler.
     */
    @Override
    public void pay(final String data, String payType) {
        Logger.info(TAG, String.format("invoke payment method, payType:%s data:%s", payType, data));
        // A rejected request returns without touching the in-flight flag; isValidPaymentParams may
        // already have shown a toast or loaded HTML in its place.
        if (isValidPaymentParams(payType, data)) {
            // Only one payment may be in flight; a call while the flag is set returns at once.
            if (!isPaymentFlying.compareAndSet(false, true)) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingTips();
                }
            });
            boolean isSupported = false;
            int type = -1;
            // isValidPaymentParams returns true only for payType 1, 2 or 3, so one of these cases
            // always matches and isSupported is true whenever this point is reached.
            switch (payType) {
                case "1":
                    type = PayEvent.PayEventType.ALIPAY;
                    isSupported = true;
                    break;
                case "2":
                    type = PayEvent.PayEventType.WECHAT;
                    isSupported = true;
                    break;
                case "3":
                    type = PayEvent.PayEventType.OFFLINE;
                    isSupported = true;
                    break;
            }
            if (isSupported) {
                switch (type) {
                    case PayEvent.PayEventType.ALIPAY:
                        Logger.info(TAG, "request a alipay payment task.");
                        // A thread, statistics start and click report happen only when no Alipay
                        // thread is alive.
                        if (payThread == null || !payThread.isAlive()) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                payThread = new Thread(new PayRunnableFactory().create(
                                        PayChannel.PayChannelType.ALIPAY,
                                        this,
                                        obj.getString("payUrl")
                                ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payThread.start();
                            aliPayResultStat.start();
                            new PaymentClickStat().reportAliPay(order.getRealPrice());
                        }
                        break;
                    case PayEvent.PayEventType.WECHAT:
                        Logger.info(TAG, "request a wx payment task.");
                        // Unlike Alipay, the WeChat runnable runs synchronously on the calling
                        // bridge thread.
                        new PayRunnableFactory().create(
                                PayChannel.PayChannelType.WECHAT,
                                this,
                                data
                        ).run();
                        wxPayResultStat.start();
                        new PaymentClickStat().reportWxPay(order.getRealPrice());
                        break;
                    case PayEvent.PayEventType.OFFLINE:
                        Logger.info(TAG, "request a offline payment task.");
                        final PaymentActivity activity = this;
                        // The offline page is loaded on the main thread; the OFFLINE event posted
                        // next only clears the in-flight flag and hides the dialog in
                        // handlePayEvent.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.webView.loadUrl(
                                        activity.getResources().getString(R.string.offline_payment_html)
                                );
                            }
                        });
                        EventBus.getInstance().post(new PayEvent(null, PayEvent.PayEventType.OFFLINE));
                        new PaymentClickStat().reportOfflinePay(order.getRealPrice());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Answers the page with JSON holding the app version, the platform name and whether WeChat pay
     * is available ('1' or '0'). Given 'cb', it loads javascript:cb('{...}') on the main thread.
     */
    @Override
    public void getAppInfo(final String jsFunction) {
        final HashMap params = new HashMap(3);
        params.put("version", SharedObjects.INSTANCE.getApplication().getVersionName());
        params.put("platform", getResources().getString(R.string.platform_android));
        params.put("wxpay", String.valueOf(WxPayChecker.getInstance(this).isAvailable() ? 1 : 0));
        final Gson gson = new Gson();
        Logger.info(TAG, String.format(
                "getAppInfo jsFunction: %s json: %s ",
                jsFunction, gson.toJson(params)
        ));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:" + jsFunction + "('" + gson.toJson(params) + "')");
                }
            }
        });
    }

    /**
     * Decides whether pay goes ahead natively. Type 1 needs JSON with a payUrl: an empty payUrl
     * shows a toast, text starting with '<' is shown as HTML, text starting with 'http' is loaded
     * as a page, and only any other value returns true. Type 2 returns true for a valid
     * WeChatPayReq; otherwise HTML or an http URL in the data is shown, and anything else gives a
     * toast. Type 3 is always accepted, and any other type returns false.
     */
    boolean isValidPaymentParams(String type, final String data) {
        boolean ret = false;
        switch (type) {
            case "1":
                try {
                    JSONObject obj = new JSONObject(data);
                    final String payUrl = obj.getString("payUrl");
                    if (TextUtils.isEmpty(payUrl)) {
                        ToastUtils.showShortToast(R.string.generate_payment_order_failed);
                    } else {
                        if (isHtml(payUrl)) {
                            final PaymentActivity activity = this;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.webView.loadData(payUrl, "text/html", "utf-8");
                                }
                            });
                        } else if (isHtmlUrl(payUrl)) {
                            final PaymentActivity activity = this;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.webView.loadUrl(payUrl);
                                }
                            });
                        } else {
                            ret = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(R.string.generate_payment_order_failed);
                }
                break;
            case "2":
                WeChatPayReq req = new Gson().fromJson(data, WeChatPayReq.class);
                if (req.isValidReq()) {
                    ret = true;
                } else if (isHtml(data)) {
                    final PaymentActivity activity = this;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.webView.loadData(data, "text/html", "utf-8");
                        }
                    });
                } else if (isHtmlUrl(data)) {
                    final PaymentActivity activity = this;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.webView.loadUrl(data);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(R.string.generate_payment_order_failed);
                }
                break;
            case "3":
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * A prefix test only: any text starting with '<', such as '<form ...>', counts as inline HTML,
     * and null is false.
     */
    boolean isHtml(String data) {
        return data != null && data.startsWith("<");
    }

    /**
     * A prefix test only, so both http and https addresses match, and null is false.
     */
    boolean isHtmlUrl(String data) {
        return data != null && data.startsWith("http");
    }

    /**
     * The dialog is created on first use and reused for later payments.
     */
    private void showLoadingTips() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.string.payment_loading);
        }
        loadingDialog.showLoading();
    }

    private void hideLoadingTips() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Unsubscribing first stops PayEvents from reaching a destroyed activity; clearing payThread
     * only drops the reference, so a thread that is still running keeps running.
     */
    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        hideLoadingTips();
        payThread = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a pay app that gave no answer: the payment is no longer in flight.
        if (isPaymentFlying.compareAndSet(true, false)) {
            hideLoadingTips();
        }
    }

    /**
     * Hands the token lookup to TokenCallbackRunnable on the main thread, which answers the page
     * through jsFunction.
     */
    @Override
    public void getTicket(String jsFunction) {
        mHandler.post(new TokenCallbackRunnable(this, jsFunction));
    }

    /**
     * The title bar's back controls step back through the WebView history first, and close the
     * activity only when there is no page to go back to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
            case R.id.left_container:
            case R.id.left_image:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies PaymentJs as the page bridge, with this activity as the callback that receives the
     * page's calls.
     */
    @Override
    protected WebJavaScript createJsInterface() {
        return new PaymentJs(this, this);
    }

    /**
     * Shows the success message with a single button; its listener dismisses the dialog and moves
     * to the order history through payHandleState.
     */
    protected void onConfirmDialog() {
        DialogBuilder dialog = DialogBuilder.create(this);
        dialog.setMessageRes(R.string.payment_succeeded)
                .setRightTextRes(R.string.payment_view_orders)
                .setRightListener(new PaymentDialogListener(this, dialog));
        dialog.show();
    }
}
