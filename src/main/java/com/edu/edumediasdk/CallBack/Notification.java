/*
 * Fans out calls on one interface to many observers: getObserver returns a dynamic proxy of the
 * callback interface, and each call on it is posted to mainHandler and later replayed on every
 * registered observer on that handler's thread, so callers return before any observer runs.
 */
package com.edu.edumediasdk.CallBack;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Notification<T> implements InvocationHandler {

    /**
     * The Boolean value is always true; adding the same observer twice keeps one entry.
     */
    private Map<Object, Boolean> observers = new ConcurrentHashMap<>();
    private Class<T> callback = null;
    private T observerProxy = null;
    private Handler mainHandler = null;

    public Notification(Class<T> callback, Handler mainHandler){
        this.callback = callback;
        this.mainHandler = mainHandler;
    }

    public T getObserver(){
        if(observerProxy == null) {
            observerProxy = (T) Proxy.newProxyInstance(callback.getClassLoader(), new Class[]{callback}, this);
        }
        return observerProxy;
    }

    public void add(Object observer){
        observers.put(observer,true);
    }

    public void remove(Object observer){
        observers.remove(observer);
    }

    public void removeAll(){
        observers.clear();
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doInvoke(method, args);
            }
        });

        // This null is returned for every call, so a callback method with a primitive return type
        // would throw NullPointerException at the caller.
        return null;
    }

    private void doInvoke(Method method,Object[] args){
        // Iteration is weakly consistent, so adding or removing observers during a dispatch raises
        // no ConcurrentModificationException.
        for (Object observer : observers.keySet()) {
            try {
                // An observer that throws, or does not implement the interface, is only logged,
                // and the loop goes on.
                method.invoke(observer,args);
            } catch (Exception e) {
                Log.e("Notification", "observer callback " + method.getName() + " failed", e);
            }
        }
    }
}
