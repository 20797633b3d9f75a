/*
 * Gives each order screen that extends it a hook for order cache changes. onCreate subscribes to
 * OrderCacheUpdatedMsg events from the shared EventBus and passes each message's order id to the
 * subclass's onUpdate on the main thread. onDestroy drops that subscription, so subclasses must
 * call through to both super methods.
 */
package com.yy.android.tutor.biz.pay.views;

import android.os.Bundle;

import com.yy.android.tutor.biz.message.OrderCacheUpdatedMsg;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseOrderActivity extends BaseActivity {
private static final String TAG = "BaseOrderActivity";
    private Subscription orderCacheUpdatedSubs;
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can cancel it.
        orderCacheUpdatedSubs = EventBus.getInstance().toObservable(OrderCacheUpdatedMsg.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderCacheUpdatedMsg>() {
                    @Override
                    public void call(OrderCacheUpdatedMsg orderCacheMsg) {
                        Logger.info(TAG, "received OrderCacheUpdatedMsg , id : " + orderCacheMsg.getOrderId());
                        onUpdate(orderCacheMsg.getOrderId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only logged, and under RxJava rules an error ends the
                        // subscription, so no later messages arrive through it.
                        Logger.error(TAG, "received OrderCacheUpdatedMsg failed", throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown runs, and the field is cleared afterwards.
        SubscriptionUtils.unsubscribe(orderCacheUpdatedSubs);
        orderCacheUpdatedSubs = null;
        super.onDestroy();
    }

    /**
     * Called on the main thread once per cache update message, with that message's order id.
     */
    protected abstract void onUpdate(String orderId);
}
