/*
 * Base class for background tasks: the final run method first drops the calling thread to
 * Android's background priority, then calls the subclass's runImpl.
 */
package com.yy.android.tutor.common.services;

public abstract class PhotoThreadRunnable implements Runnable {

    @Override
    public final void run() {
        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        runImpl();
    }
    protected boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }
    public abstract void runImpl();
}
