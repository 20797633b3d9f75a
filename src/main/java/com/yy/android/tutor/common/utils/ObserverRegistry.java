/*
 * Fans a call on one interface out to every object registered for it, delivering on the main
 * thread. addObserver files an object under each interface its class and superclasses implement,
 * including inherited superinterfaces. getObserver hands out one cached proxy per interface, whose
 * Dispatcher looks up the current observer set at delivery time. Observers are held strongly until
 * removeObserver takes them out of every set.
 */
package com.yy.android.tutor.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Callback interfaces shared across the app. An object added with {@link #addObserver(Object)}
 * listens on every interface it implements; {@link #getObserver(Class)} gives a stand-in of an
 * interface whose calls reach, on the main thread, every object listening on it at call time.
 * NotificationCenter is an older name of this registry.
 */
public enum ObserverRegistry {
    INSTANCE;

    private static final String TAG = "TApp:ObserverRegistry";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each interface to its observers; copy-on-write sets let delivery loop over a snapshot
     * while observers are added or removed, and adding the same object twice keeps one entry.
     */
    private final Map<Class<?>, Set<Object>> observers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    public void addObserver(Object observer) {
        for (Class<?> type : interfacesOf(observer.getClass())) {
            observers.computeIfAbsent(type, t -> new CopyOnWriteArraySet<>()).add(observer);
        }
    }

    public void removeObserver(Object observer) {
        for (Set<Object> set : observers.values()) {
            set.remove(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObserver(final Class<T> type) {
        // computeIfAbsent makes one proxy per interface, so every caller asking for the same type
        // shares it.
        return (T) proxies.computeIfAbsent(type, t -> Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, new Dispatcher(type)));
    }

    private static Set<Class<?>> interfacesOf(Class<?> cls) {
        Set<Class<?>> result = new java.util.HashSet<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                addWithSupers(i, result);
            }
        }
        return result;
    }

    private static void addWithSupers(Class<?> type, Set<Class<?>> result) {
        if (result.add(type)) {
            for (Class<?> i : type.getInterfaces()) {
                addWithSupers(i, result);
            }
        }
    }

    /** Calls a method of the interface on its observers, on the main thread. */
    private final class Dispatcher implements InvocationHandler {
        private final Class<?> type;

        Dispatcher(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) {
            // Of Object's methods only equals, hashCode and toString reach a proxy's handler; they
            // are answered here by identity and a fixed name instead of going to observers.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getName() + " observers";
                }
            }
            method.setAccessible(true);
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    Set<Object> set = observers.get(type);
                    if (set == null) {
                        return;
                    }
                    // An exception thrown by one observer is logged and the loop goes on, so the
                    // remaining observers are still called.
                    for (Object observer : set) {
                        try {
                            method.invoke(observer, args);
                        } catch (InvocationTargetException e) {
                            Logger.error(TAG, type.getSimpleName() + "." + method.getName() + " failed", e.getCause());
                        } catch (IllegalAccessException e) {
                            Logger.error(TAG, type.getSimpleName() + "." + method.getName() + " failed", e);
                        }
                    }
                }
            };
            // On the main thread the observers run before this call returns; from any other thread
            // the call is posted and the caller goes on at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                mainHandler.post(call);
            }
            // Observer results are never collected: the caller gets null, false or zero, whatever
            // the return type is.
            return defaultValue(method.getReturnType());
        }
    }

    private static Object defaultValue(Class<?> type) {
        // A boxed zero of the exact primitive type is needed, since the proxy unboxes the
        // handler's result and null would throw for a primitive return; int is the case left for
        // the end.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
