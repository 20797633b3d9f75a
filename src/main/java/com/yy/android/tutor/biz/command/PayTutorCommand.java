package com.yy.android.tutor.biz.command;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.Order;

/** A finished payment (PayCompleted); the BizModel opens the order's history when it has one. */
public class PayTutorCommand extends ClassEvent {

    private final Order mOrder;

    public PayTutorCommand(Order order) {
        super(ClassEventType.PayCompleted, order != null ? order.getId() : null);
        mOrder = order;
    }

    public Order getOrder() {
        return mOrder;
    }
}
