package com.yy.android.tutor.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A repeating timer on the main thread: after {@code start(delay, period)} it calls its
 * {@link TimeoutListener} once {@code delay} ms have passed and then every {@code period} ms, until
 * {@link #stop()}. Starting it again restarts it.
 */
public class CountdownTimer {

    /** Called on the main thread at each tick. */
    public interface TimeoutListener {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private TimeoutListener listener;
    private long period;
    private long startTime;
    private int tickCount;
    private boolean running;

    public void setTimeoutListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void setOnTimeoutListener(TimeoutListener listener) {
        setTimeoutListener(listener);
    }

    public synchronized void start(long delay, long period) {
        handler.removeCallbacks(tick);
        this.period = period;
        this.startTime = SystemClock.elapsedRealtime();
        this.tickCount = 0;
        this.running = true;
        handler.postDelayed(tick, Math.max(0L, delay));
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The ticks since the last start. */
    public synchronized int getTickCount() {
        return tickCount;
    }

    /** Milliseconds since the last start. */
    protected synchronized long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    private void onTick() {
        TimeoutListener current;
        synchronized (this) {
            if (!running) {
                return;
            }
            tickCount++;
            if (period > 0) {
                handler.postDelayed(tick, period);
            } else {
                running = false;
            }
            current = listener;
        }
        if (current != null) {
            current.onTimeout();
        }
    }
}
