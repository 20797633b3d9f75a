/*
 * One Notification entry is kept per callback interface and created on first use by either
 * getObserver or addObserver, so both reach the same instance whichever runs first. All entries
 * share one main-looper Handler.
 */
package com.edu.edumediasdk.CallBack;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's observers by callback interface: addObserver puts an object under every interface it
 * implements, getObserver gives the Notification proxy that calls them all on the main thread.
 */
public enum NotificationCenter {
    INSTANCE;

    private final Map<Class<?>, Notification<?>> notifications = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private <T> Notification<T> notification(Class<T> callback) {
        // computeIfAbsent on the ConcurrentHashMap means two threads asking for the same interface
        // get one entry. The cast is unchecked because the map's value type loses T.
        return (Notification<T>) notifications.computeIfAbsent(callback, c -> new Notification<>(callback, mainHandler));
    }

    public <T> T getObserver(Class<T> callback) {
        return notification(callback).getObserver();
    }

    public void addObserver(Object observer) {
        Set<Class<?>> callbacks = new LinkedHashSet<>();
        // getInterfaces returns only what one class declares, so every superclass is visited as
        // well.
        for (Class<?> type = observer.getClass(); type != null; type = type.getSuperclass()) {
            collectInterfaces(type, callbacks);
        }
        for (Class<?> callback : callbacks) {
            notification(callback).add(observer);
        }
    }

    private static void collectInterfaces(Class<?> type, Set<Class<?>> out) {
        for (Class<?> callback : type.getInterfaces()) {
            // add returns false for an interface already seen, so an interface reached twice is
            // walked once and gets the observer once.
            if (out.add(callback)) {
                collectInterfaces(callback, out);
            }
        }
    }

    public void removeObserver(Object observer) {
        for (Notification<?> notification : notifications.values()) {
            notification.remove(observer);
        }
    }
}
