package com.yy.android.tutor.common.utils;

import android.os.AsyncTask;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Runs AsyncTasks and can cancel, in one go, those of them still pending or running (e.g. when a
 * call is connected or refused).
 */
public enum AsyncTaskHelper {
    INSTANCE;

    /** The same helper, under the name the older screens use. */
    public static final AsyncTaskHelper instance = INSTANCE;

    private static final String TAG = "TApp:AsyncTaskHelper";

    private final Set<AsyncTask<?, ?, ?>> tasks = Collections.newSetFromMap(new WeakHashMap<AsyncTask<?, ?, ?>, Boolean>());

    /** Runs {@code task} on the shared pool and keeps it for {@link #cancelAll()}. */
    @SafeVarargs
    public final <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        synchronized (tasks) {
            tasks.add(task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Cancels (interrupting) every kept task that has not finished. */
    public void cancelAll() {
        synchronized (tasks) {
            Logger.info(TAG, "cancelAll " + tasks.size());
            for (AsyncTask<?, ?, ?> task : tasks) {
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
            tasks.clear();
        }
    }
}
