package com.yy.android.tutor.biz.pay.models;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.pay.events.PayEvent;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;

/**
 * Makes the task that hands an order to a payment app. The Alipay task blocks until Alipay
 * answers (run it on its own thread) and posts the answer as a PayEvent; the WeChat task sends
 * the request to WeChat, whose answer comes back later as a PayEvent.
 */
public class PayRunnableFactory {
    private static final String TAG = "TApp:PayRunnableFactory";

    public Runnable create(PayChannel.PayChannelType type, final Activity activity, final String data) {
        switch (type) {
            case ALIPAY:
                return new Runnable() {
                    @Override
                    public void run() {
                        PayTask task = new PayTask(activity);
                        String result = task.pay(data, true);
                        Logger.info(TAG, "alipay result: " + result);
                        EventBus.getInstance().post(new PayEvent(result, PayEvent.PayEventType.ALIPAY));
                    }
                };
            case WECHAT:
                return new Runnable() {
                    @Override
                    public void run() {
                        WeChatPayReq req = new Gson().fromJson(data, WeChatPayReq.class);
                        boolean sent = WxPayChecker.getInstance(activity).getApi().sendReq(req.toPayReq());
                        Logger.info(TAG, "wx pay request sent: " + sent);
                    }
                };
            default:
                throw new IllegalArgumentException("unknown pay channel " + type);
        }
    }
}
