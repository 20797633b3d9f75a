package com.yy.android.tutor.biz.message;

/**
 * Posted on the EventBus by OrderManager after an order was written to its cache; carries the
 * order's id (getId and getOrderId give the same id).
 */
public class OrderCacheUpdatedMsg {
    private final String mOrderId;

    public OrderCacheUpdatedMsg(String orderId) {
        mOrderId = orderId;
    }

    public String getId() {
        return mOrderId;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
