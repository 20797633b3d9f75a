// Stand-in for the base handler of the maker's yyproto SDK glue (com.yy.mobile), which no
// registry serves. Written from its users: YYHandlerMgr, ServiceHandler and ProtoSdkHandler.
package com.yy.mobile;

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
 * A Handler whose methods marked {@link MessageHandler} receive the messages YYHandlerMgr posts:
 * the method whose message equals msg.what is called with the arguments in msg.obj (an Object[],
 * or null for none).
 */
public class YYHandler extends Handler {

    /** Marks a method as the receiver of one message code. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private final SparseArray<Method> mHandlers = new SparseArray<Method>();

    public YYHandler(Looper looper) {
        super(looper);
        // The subclass's own methods win over a base class's for the same code.
        for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler mh = m.getAnnotation(MessageHandler.class);
                if (mh != null && mHandlers.get(mh.message()) == null) {
                    m.setAccessible(true);
                    mHandlers.put(mh.message(), m);
                }
            }
        }
    }

    /** True when a method of this handler is marked for the code. */
    public boolean canHandleMessage(int message) {
        return mHandlers.get(message) != null;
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
