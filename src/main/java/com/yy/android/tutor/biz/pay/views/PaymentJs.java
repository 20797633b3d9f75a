/*
 * JavaScript bridge for the payment page. Its @JavascriptInterface methods are exposed to the page
 * and forward pay, getAppInfo and getTicket to the callback given at construction, while
 * onPayResult accepts a call and does nothing. The callback interface lists the three calls the
 * host must handle.
 */
package com.yy.android.tutor.biz.pay.views;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yy.android.tutor.common.views.WebJavaScript;

public class PaymentJs extends WebJavaScript {
    private PaymentJsCallback mJsInterface = null;

    public PaymentJs(Context context, PaymentJsCallback jsinterface) {
        super(context);
        mJsInterface = jsinterface;
    }

    @JavascriptInterface
    public void pay(String data, String payType) {
        mJsInterface.pay(data, payType);
    }

    @JavascriptInterface
    public void getAppInfo(String jsFunction) {
        mJsInterface.getAppInfo(jsFunction);
    }

    @JavascriptInterface
    public void onPayResult(String resultStatus) {

    }

    @JavascriptInterface
    public void getTicket(String jsFunction) {
        mJsInterface.getTicket(jsFunction);
    }

    /**
     * PaymentActivity implements this; the calls arrive on the WebView's JavaScript bridge thread,
     * not the main thread.
     */
    public interface PaymentJsCallback {

        void pay(String data, String payType);

        void getAppInfo(String jsFunction);

        void getTicket(String jsFunction);

    }
}
