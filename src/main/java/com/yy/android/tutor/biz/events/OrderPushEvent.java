package com.yy.android.tutor.biz.events;

/** Posted on the EventBus when an order push arrives, so the order cache is refreshed. */
public class OrderPushEvent {
}
