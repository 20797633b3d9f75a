package com.edu.base.base.utils.logreport;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log reports' thread and timer: reports are gathered on the main thread, and every
 * TIMER_MS the registered listeners are called there to send what they gathered.
 */
public final class EduProtoLogManager {
    private static final long TIMER_MS = 10000;
    private static final List<IEduProtoLogTimerListener> sListeners = new CopyOnWriteArrayList<>();
    private static Handler sHandler;

    /** Called on each tick of the report timer. */
    public interface IEduProtoLogTimerListener {
        void protoLogTimerCallback();
    }

    private static final Runnable sTick = new Runnable() {
        @Override
        public void run() {
            for (IEduProtoLogTimerListener listener : sListeners) {
                listener.protoLogTimerCallback();
            }
            obtainPostHandler().postDelayed(this, TIMER_MS);
        }
    };

    private EduProtoLogManager() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static synchronized Handler obtainPostHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /** Adds a listener; the first one starts the timer. */
    public static void addTimerCallback(IEduProtoLogTimerListener listener) {
        sListeners.add(listener);
        if (sListeners.size() == 1) {
            obtainPostHandler().postDelayed(sTick, TIMER_MS);
        }
    }

    public static OfferServiceLogTask createOfferServiceTask(String name) {
        return new OfferServiceLogTask(name);
    }
}
