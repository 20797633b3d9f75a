/*
 * Describes one parked query for DnsRequestManager.checkPending: its domain and server, whether to
 * retry HTTP DNS or fall back to ISP DNS, and the lock to run it under.
 */
package com.privonix.smartdns.dns;

public final class PendingRequest {

    public static final int FLAG_HTTPDNS_RESCHEDULE = 0x1;


    public static final int FLAG_ISPDNS_RESCHEDULE = 0x2;


    public long timeout;

    String domain;


    String server;

    int flags;

    Integer lock;

    public long timestamp;

    public PendingRequest(long timeout, String domain, int flags, Integer lock, String server, int requestId) {
        this.timeout = timeout;
        this.domain = new String(domain);
        this.server = new String(server);
        this.flags = flags;
        this.lock = lock;
        this.requestId = requestId;

        // Expiry counts from this creation time, and the entry is due once more than timeout ms
        // have passed.
        timestamp = System.currentTimeMillis();
    }

    int requestId;
}
