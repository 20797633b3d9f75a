package com.yy.android.tutor.common.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus. An object posted here reaches every subscriber of its class or of a super
 * type of it, on the thread that posts. A subscription given an owner (an Rx activity or fragment,
 * or a View) ends when that owner is destroyed (see {@link SubscriptionUtils#bindLifecycle}).
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The events of {@code type} posted from now on. */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    /** The events of {@code type} posted from now on, until {@code owner} is destroyed. */
    public <T> Observable<T> toObservable(Class<T> type, Object owner) {
        return SubscriptionUtils.bindLifecycle(toObservable(type), owner);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> observe(Class<T> type, Object owner) {
        return toObservable(type, owner);
    }

    public <T> Observable<T> toObservableFor(Class<T> type, Object owner) {
        return toObservable(type, owner);
    }

    public <T> Observable<T> on(Class<T> type) {
        return toObservable(type);
    }

    /** The events of {@code type} posted from now on (the media SDK's name for it). */
    public <T> Observable<T> register(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> registerOnFragment(Class<T> type, Object fragment) {
        return toObservable(type, fragment);
    }
}
