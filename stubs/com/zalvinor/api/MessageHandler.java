// Stand-in for the message handler base of the maker's signalling SDK (com.zalvinor, renamed),
// which no registry serves. Written from its users: MessageDispatcher, SdkFacade and the app's
// MediaCloudSdkWrapper. Same reflective dispatch as com.yy.mobile.YYHandler, keyed by @Event.
package com.zalvinor.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Handler on the main looper whose methods marked {@link Event} receive the messages
 * MessageDispatcher posts: the method whose type equals msg.what is called with the arguments in
 * msg.obj (an Object[]).
 */
public class MessageHandler extends Handler {

    /** Marks a method as the receiver of one message type. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Event {
        int type();
    }

    private final SparseArray<Method> mHandlers = new SparseArray<Method>();

    public MessageHandler() {
        super(Looper.getMainLooper());
        for (Class<?> c = getClass(); c != null && c != MessageHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Event ev = m.getAnnotation(Event.class);
                if (ev != null && mHandlers.get(ev.type()) == null) {
                    m.setAccessible(true);
                    mHandlers.put(ev.type(), m);
                }
            }
        }
    }

    /** True when a method of this handler is marked for the type. */
    public boolean canHandleMessage(int type) {
        return mHandlers.get(type) != null;
    }

    @Override
    public void handleMessage(Message msg) {
        Method m = mHandlers.get(msg.what);
        if (m == null) {
            return;
        }
        try {
            m.invoke(this, (Object[]) msg.obj);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
