package com.yy.android.tutor.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * The subscriptions of one screen or model, kept to be ended together. A subscription added under
 * a name ends the one held under that name before.
 */
public class SubscriptionManager {

    private final List<Subscription> unnamed = new ArrayList<>();
    private final Map<String, Subscription> named = new HashMap<>();

    public synchronized void add(Subscription subscription) {
        if (subscription != null) {
            unnamed.add(subscription);
        }
    }

    public synchronized void add(String name, Subscription subscription) {
        SubscriptionUtils.unsubscribe(named.put(name, subscription));
    }

    /** Ends the subscription held under {@code name} and forgets it. */
    public synchronized void remove(String name) {
        SubscriptionUtils.unsubscribe(named.remove(name));
    }

    /** Ends every subscription held and forgets them. */
    public synchronized void unsubscribeAll() {
        clear();
    }

    /** Ends every subscription held and forgets them (as CompositeSubscription.clear does). */
    public synchronized void clear() {
        for (Subscription s : unnamed) {
            SubscriptionUtils.unsubscribe(s);
        }
        for (Subscription s : named.values()) {
            SubscriptionUtils.unsubscribe(s);
        }
        unnamed.clear();
        named.clear();
    }
}
