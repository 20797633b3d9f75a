package com.yy.android.tutor.biz.pay.events;

/**
 * Posted on the EventBus when a payment channel answers: data is the Alipay result string
 * (ALIPAY), the WeChat BaseResp (WECHAT) or null (OFFLINE).
 */
public class PayEvent {
    public final Object data;
    public final int type;

    public PayEvent(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    /** Which channel a PayEvent comes from. */
    public static final class PayEventType {
        public static final int ALIPAY = 0;
        public static final int WECHAT = 1;
        public static final int OFFLINE = 2;

        private PayEventType() {
        }
    }
}
