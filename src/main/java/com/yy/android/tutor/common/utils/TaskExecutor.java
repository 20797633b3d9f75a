package com.yy.android.tutor.common.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small pool of background threads for file transfers: up to {@value #THREADS} tasks run at once,
 * the rest wait in order; idle threads end after a minute.
 */
public class TaskExecutor implements Executor {

    private static final int THREADS = 4;
    private static final AtomicInteger POOL_COUNT = new AtomicInteger();

    private final ThreadPoolExecutor pool;

    public TaskExecutor() {
        final int poolId = POOL_COUNT.incrementAndGet();
        pool = new ThreadPoolExecutor(THREADS, THREADS, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "TaskExecutor-" + poolId + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
