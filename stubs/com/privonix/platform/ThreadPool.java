// Stand-in for the task pool of the maker's signalling SDK's platform layer (com.privonix,
// renamed), which no registry serves. Written from its user, Common: one pool per process whose
// threads run the tasks added.
package com.privonix.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The platform layer's background threads. */
public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
