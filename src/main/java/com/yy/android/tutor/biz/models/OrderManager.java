/*
 * Serves orders to callers as RxJava Observables and keeps them in a cache keyed by order id.
 * getOrderById and getOrderByUid answer from the cache when they can and forceReload is false.
 * Otherwise they call OrderService and cache the result before emitting it. onLogin subscribes to
 * order push events on the EventBus; each push reloads an order, may mark the session paid and
 * posts OrderCacheUpdatedMsg. onLogout drops that subscription and empties the cache. Nothing runs
 * until an Observable is subscribed, and each subscription repeats the lookup.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.biz.events.OrderPushEvent;
import com.yy.android.tutor.biz.message.OrderCacheUpdatedMsg;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class OrderManager implements IManager {

    private static final String TAG = "OrderManager";

    /**
     * Kept so onLogin can cancel an earlier push subscription before creating a new one, and
     * onLogout can cancel it. Without that, repeated logins would handle each push several times.
     */
    private Subscription mOrderStatusChangedSubscription;
    /**
     * Keyed by order id. A later put with the same id replaces the earlier order, and onLogout
     * empties the map.
     */
    private ConcurrentHashMap<String, Order> mCache;

    public OrderManager() {
        mCache = new ConcurrentHashMap<>();
        Logger.i(TAG, "OrderManager ctor.");
    }

    /**
     * Returns the instance held by SharedObjects, so callers going through here share one cache.
     */
    public static OrderManager INSTANCE() {
        return SharedObjects.INSTANCE.getOrderManager();
    }

    /**
     * Emits one order and then completes. A non-OK response code becomes an error whose message
     * carries the code, for example -3 for RESP_AUTH_FAILED.
     */
    public Observable<Order> getOrderById(final String orderId, final boolean forceReload) {
        return Observable.create(new Observable.OnSubscribe<Order>() {
            @Override
            public void call(final Subscriber<? super Order> subscriber) {
                Order order = mCache.get(orderId);
                if (order != null && !forceReload) {
                    subscriber.onNext(order);
                    subscriber.onCompleted();

                } else {
                    OrderService
                            .getOrderById(orderId)
                            .subscribe(new Action1<OrderResponse>() {
                                @Override
                                public void call(OrderResponse response) {
                                    // Only the first returned order is cached and emitted.
                                    if (response.code == OrderResponse.Code.RESP_OK) {
                                        // On RESP_OK this expects a non-empty orders list. The
                                        // cache key is the id inside the response, not the orderId
                                        // argument.
                                        mCache.put(response.orders.get(0).getId(), response.orders.get(0));
                                        subscriber.onNext(response.orders.get(0));
                                        subscriber.onCompleted();

                                    } else {
                                        subscriber.onError(new Throwable("query order by order id failed , code : " + response.code));
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Transport and parse failures pass straight to the subscriber
                                    // as errors.
                                    subscriber.onError(throwable);
                                }
                            });
                }
            }
        });
    }

    /**
     * The isRenewals and types collections go to the service as repeated query values. The uid and
     * both filters are used only on the network path.
     */
    public Observable<List<Order>> getOrderByUid(final long uid, final Collection<Integer> isRenewals, final Collection<Integer> types, final boolean forceReload) {
        return Observable.create(new Observable.OnSubscribe<List<Order>>() {
            @Override
            public void call(final Subscriber<? super List<Order>> subscriber) {
                // With a non-empty cache and forceReload false, the service is skipped. Every
                // cached entry, including entries put by getOrderById, is copied into a new list
                // and emitted.
                if (!mCache.isEmpty() && !forceReload) {
                    List<Order> orders = new ArrayList<>(mCache.size());
                    orders.addAll(mCache.values());
                    subscriber.onNext(orders);
                    subscriber.onCompleted();

                } else {
                    OrderService
                            .getOrderByUid(uid, isRenewals, types)
                            .subscribe(new Action1<OrderResponse>() {
                                @Override
                                public void call(OrderResponse response) {
                                    if (response.code == OrderResponse.Code.RESP_OK) {
                                        // Each returned order is cached under its own id, so a
                                        // later getOrderById for any of them can be served from
                                        // the cache.
                                        for (Order as : response.orders) {
                                            mCache.put(as.getId(), as);
                                        }
                                        subscriber.onNext(response.orders);
                                        subscriber.onCompleted();

                                    } else {
                                        subscriber.onError(new Throwable("query orders by user id failed , code : " + response.code));
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    subscriber.onError(throwable);
                                }
                            });
                }
            }
        }).map(new Func1<List<Order>, List<Order>>() {
            @Override
            public List<Order> call(List<Order> orders) {
                // Sorts the emitted list in place, newest create time first. For example, orders
                // created at 10:00 and 11:00 come out as 11:00, then 10:00. On the network path
                // the list being sorted is response.orders itself.
                Collections.sort(orders, new Comparator<Order>() {
                    @Override
                    public int compare(Order lhs, Order rhs) {
                        return rhs.getCreateTime().compareTo(lhs.getCreateTime());
                    }
                });
                return orders;
            }
        });
    }

    /**
     * Passes straight to the service with no caching. Checking the PayResponse code is left to the
     * caller.
     */
    public Observable<PayResponse> getPaymentByOrderId(String orderId) {
        return OrderService
                .getPaymentByOrderId(orderId);
    }

    @Override
    public void onLogin() {
        // Drops any earlier push subscription first, so calling onLogin twice without onLogout
        // does not leave two handlers.
        SubscriptionUtils.unsubscribe(mOrderStatusChangedSubscription);
        mOrderStatusChangedSubscription = EventBus
                .getInstance()
                .on(OrderPushEvent.class)
                .subscribe(new Action1<OrderPushEvent>() {
                    @Override
                    public void call(final OrderPushEvent pushEvent) {
                        // Each push forces a reload through getOrderById with a null id, which
                        // skips the cached copy. The push event's contents are not read.
                        getOrderById(null, true)
                                .subscribe(new Action1<Order>() {
                                    @Override
                                    public void call(Order order) {
                                        if (order != null) {
                                            final Session session = SharedObjects.INSTANCE.getSession();
                                            // The session is marked paid only when a session
                                            // exists, the order belongs to the current uid, it is
                                            // for a Regular course and its payment status is
                                            // PaidSuccess. Otherwise the session flag is left
                                            // unchanged.
                                            if (null != session
                                                    && order.getOwnerUid() == SharedObjects.INSTANCE.getMyUid()
                                                    && order.getCourseType() == Course.Type.Regular
                                                    && order.getPayStatus() == Order.PaymentStatus.PaidSuccess) {

                                                session.setPaid(true);
                                            }

                                            // Posted for every reloaded order, paid or not.
                                            EventBus.getInstance().post(new OrderCacheUpdatedMsg(order.getId()));

                                            Logger.i(TAG, "update order completed , order id : " + null);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Logger.d(TAG, "update order error, order id : " + null, throwable);
                                    }
                                });
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached on an error from the push stream itself. After onError, RxJava
                        // delivers no more events on this subscription until the next onLogin
                        // subscribes again.
                        Logger.d(TAG, "Subscribe order messages error", throwable);
                    }

                });
    }

    @Override
    public void onLogout() {
        SubscriptionUtils.unsubscribe(mOrderStatusChangedSubscription);
        // Clearing after the unsubscribe means the next user's first queries go to the service
        // instead of returning the previous user's orders.
        mCache.clear();
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

}
