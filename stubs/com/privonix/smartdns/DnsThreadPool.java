// Stand-in for the smart DNS's task pool of the maker's signalling SDK (com.privonix, renamed),
// which no registry serves. Written from its users (SmartDnsImpl, HttpDnsQuery, IspDnsResolver,
// UdpDnsClient): a fixed number of threads over a bounded queue; a full queue rejects.
package com.privonix.smartdns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The smart DNS's worker threads. */
public final class DnsThreadPool extends ThreadPoolExecutor {

    public DnsThreadPool(int threads, int queueSize) {
        super(threads, threads, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize));
    }

    /** Stops taking tasks and waits up to {@code waitMs} for the running ones. */
    public void shutdown(long waitMs) {
        shutdown();
        try {
            awaitTermination(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String getStatus() {
        return "poolSize=" + getPoolSize() + " active=" + getActiveCount() + " queued=" + getQueue().size();
    }
}
