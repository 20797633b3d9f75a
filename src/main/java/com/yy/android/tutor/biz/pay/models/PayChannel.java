package com.yy.android.tutor.biz.pay.models;

/** The payment apps the app can hand an order to. */
public final class PayChannel {

    private PayChannel() {
    }

    public enum PayChannelType {
        ALIPAY,
        WECHAT
    }
}
