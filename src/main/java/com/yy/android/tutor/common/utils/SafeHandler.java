package com.yy.android.tutor.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Posts work to the main thread for an owner (a fragment, an activity ...) without holding it:
 * the work is dropped when the owner is gone by the time it would run (collected, a finished
 * activity, a fragment no longer added).
 */
public class SafeHandler<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<T> owner;

    public SafeHandler(T owner) {
        this.owner = new WeakReference<>(owner);
    }

    public boolean post(Runnable r) {
        return handler.post(guard(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(guard(r), delayMillis);
    }

    private Runnable guard(final Runnable r) {
        return new Runnable() {
            @Override
            public void run() {
                if (isAlive(owner.get())) {
                    r.run();
                }
            }
        };
    }

    private static boolean isAlive(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Activity) {
            return !((Activity) o).isFinishing();
        }
        if (o instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) o).isAdded();
        }
        if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).isAdded();
        }
        return true;
    }
}
