package com.yy.android.tutor.biz.command;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.Order;

/** A class event about one order (go pay it, reload the order list); its target id is the order id. */
public class OrderCommand extends ClassEvent {

    private final Order mOrder;

    public OrderCommand(ClassEventType type, Order order) {
        super(type, order != null ? order.getId() : null);
        mOrder = order;
    }

    public Order getOrder() {
        return mOrder;
    }
}
