/*
 * Coordinates lookups for a domain across HTTP DNS servers, a UDP client and the system ISP
 * resolver. queryHosts starts the queries per server, while blocked servers, scheduleHosts and
 * scheduleTimeout park PendingRequest entries in a table keyed by domain, then by server. A Timer
 * calls checkPending every 30 ms, which takes the due entries out under the table lock and runs
 * them afterwards. Callers pass a shared Integer lock that the query code notifies when a result
 * lands. Parked entries run only after start.
 */
package com.privonix.smartdns.dns;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.net.NetMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DnsRequestManager {

    /**
     * Failure count per server host, where two or more marks a host as blocked. Access is
     * synchronized on the map itself.
     */
    public HashMap<String, Integer> hostFailCounts = new HashMap<String, Integer>();

    SmartDnsImpl smartDns;

    public UdpDnsClient nameQueryScheduler = null;

    private HttpDnsQuery httpDnsQuery = null;

    public IspDnsResolver ispResolver = null;

    /**
     * Built once, so a second start would throw IllegalStateException, because a TimerTask cannot
     * be scheduled twice.
     */
    private TimerTask cleanupTask;

    private Timer timer;

    private AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Maps a domain to its parked requests keyed by server or by "timeoutTask". Every access is
     * synchronized on this outer map.
     */
    private HashMap<String, HashMap<String, PendingRequest>> pendingRequests;

    public DnsRequestManager(SmartDnsImpl parent) {

        this.smartDns = parent;

        pendingRequests = new HashMap<String, HashMap<String, PendingRequest>>();
        timer = new Timer();
        cleanupTask = new TimerTask() {
            @Override
            public void run() {
                checkPending();
            }

        };

        nameQueryScheduler = new UdpDnsClient(this);
        this.httpDnsQuery = new HttpDnsQuery(this);
        ispResolver = new IspDnsResolver(this);
    }

    public void start() {
        // The first run comes after 100 ms and then one every 30 ms, which bounds how late a due
        // entry fires.
        timer.schedule(cleanupTask, 100, 30);

    }

    public void stop() {
        stopped.set(true);
        // Setting the flag first lets a checkPending that is already running stop between
        // requests. A cancelled Timer cannot be restarted.
        timer.cancel();
    }

    private boolean isHostBlocked(String host) {
        // With no network, every host counts as not blocked.
        if (!NetMgr.getInstance().isAvailable())
            return false;

        synchronized (hostFailCounts) {
            Integer count = hostFailCounts.get(host);

            if (count != null && count.intValue() >= 2)
                return true;

            return false;
        }
    }

    /**
     * Returns the number of servers started, at most maxHosts. A null or empty list, or a maxHosts
     * of 0, gives 0.
     */
    public int queryHosts(ArrayList<String> httpDns, String domain, int requestId, Integer lock, int maxHosts) {

        if (httpDns == null || httpDns.size() == 0 || maxHosts == 0)
            return 0;

        int startedInitiators = 0;

        // start the queries for every http dns server
        for (String host : httpDns) {
            if (startedInitiators >= maxHosts) {
                break;
            }

            // The UDP query goes out for every server visited, whether it is blocked or not.
            nameQueryScheduler.queryByName(domain, requestId, host, lock);

            // A blocked server gets no HTTP request now. Instead, a retry is parked and later
            // fires from checkPending.
            if (isHostBlocked(host)) {
                // delay the http dns access
                if (host != null && domain != null) {
                    synchronized (pendingRequests) {
                        HashMap<String, PendingRequest> reqs = pendingRequests.get(domain);

                        if (reqs == null) {
                            reqs = new HashMap<String, PendingRequest>();
                            pendingRequests.put(domain, reqs);
                        }

                        PendingRequest request = reqs.get(host);

                        if (request == null) {
                            request = new PendingRequest(120L, domain, PendingRequest.FLAG_HTTPDNS_RESCHEDULE, lock,
                                    host, requestId);
                            reqs.put(host, request);
                        }

                        // An existing entry keeps its timestamp but has its timeout reset to 120
                        // ms.
                        request.timeout = 120;
                    }
                }
            } else {
                String[] names = new String[1];
                names[0] = domain;
                httpDnsQuery.submit(names, requestId, host, lock);
            }

            startedInitiators++;
        }

        // This is reached only when maxHosts is negative: the loop breaks at 0 >= maxHosts, so a
        // maxHosts of -1 returns -1.
        if (startedInitiators == 0 && httpDns.size() != 0) {
            startedInitiators = -1;
        }

        return startedInitiators;
    }

    public void scheduleHosts(ArrayList<String> hosts, String domain, int requestId, Integer lock) {
        if (hosts == null || hosts.size() == 0 || domain == null)
            return;

        synchronized (pendingRequests) {
            HashMap<String, PendingRequest> reqs = pendingRequests.get(domain);

            if (reqs == null) {
                reqs = new HashMap<String, PendingRequest>();
                pendingRequests.put(domain, reqs);
            }

            long requestTimeout;
            int index = 0;

            for (String host : hosts) {
                // The first three newly parked servers wait 1000 ms and the rest wait 1500 ms.
                // Servers already parked are skipped and do not use up the short slots.
                requestTimeout = ((index < 3) ? 1000L : 1500L);
                if (!reqs.containsKey(host)) {
                    PendingRequest request = new PendingRequest(requestTimeout, domain,
                            PendingRequest.FLAG_HTTPDNS_RESCHEDULE, lock, host, requestId);

                    reqs.put(host, request);

                    index++;
                }
            }
        }
    }

    /**
     * Parks one ISP DNS fallback for the domain under the key "timeoutTask", replacing any earlier
     * one.
     */
    public void scheduleTimeout(String domain, int requestId, Integer lock, long minCostMs) {
        if (domain == null)
            return;

        synchronized (pendingRequests) {
            HashMap<String, PendingRequest> reqs = pendingRequests.get(domain);

            if (reqs == null) {
                reqs = new HashMap<String, PendingRequest>();
                pendingRequests.put(domain, reqs);
            }

            // Delay from minCostMs: below 1500 gives 1000, 1500 to 4000 gives 1500, and above 4000
            // gives minCostMs minus 1500, so 5000 gives 3500.
            long costMs = 1500L;

            if (minCostMs < 1500L) {
                costMs = 1000L;
            } else if (minCostMs > 4000L) {
                costMs = minCostMs - 1500L;
            }

            PendingRequest timeoutTask = new PendingRequest(costMs, domain, PendingRequest.FLAG_ISPDNS_RESCHEDULE,
                    lock, "timeoutTask", requestId);

            reqs.put("timeoutTask", timeoutTask);
        }
    }

    public void removePending(String domain) {
        if (domain == null)
            return;

        synchronized (pendingRequests) {
            pendingRequests.remove(domain);
        }
    }

    /**
     * Runs due entries outside the table lock, so slow submits do not block threads that park or
     * remove requests.
     */
    public void checkPending() {
        if (stopped.get())
            return;

        ArrayList<PendingRequest> permittedRequest = new ArrayList<PendingRequest>();

        // check pending request, find all request that should be run!
        synchronized (pendingRequests) {
            // With nothing parked the method returns here, so checkTimeouts on the UDP client runs
            // only when the table is non-empty.
            if (pendingRequests.size() == 0)
                return;

            long curTime = System.currentTimeMillis();

            Iterator<String> indexIter = pendingRequests.keySet().iterator();

            while (indexIter.hasNext()) {
                String name = indexIter.next();
                HashMap<String, PendingRequest> reqs = pendingRequests.get(name);
                Iterator<Map.Entry<String, PendingRequest>> data = reqs.entrySet().iterator();

                while (data.hasNext()) {
                    Map.Entry<String, PendingRequest> en = data.next();
                    PendingRequest req = en.getValue();

                    // An entry is due once more than its timeout has passed since creation. An
                    // entry made at t with 1000 ms fires on the first tick after t+1000.
                    if (curTime - req.timestamp > req.timeout) {
                        permittedRequest.add(req);
                        data.remove();
                    }
                }

                if (reqs.isEmpty()) {
                    // reqs has no key any more! delete it
                    indexIter.remove();
                }
            }
        }

        // now run all permittedRequest
        for (PendingRequest req : permittedRequest) {

            // stop running requests once the manager is stopped
            if (stopped.get())
                break;

            // Each request runs while holding its caller's lock object, the same object the query
            // code notifies.
            synchronized (req.lock) {
                if ((req.flags & PendingRequest.FLAG_HTTPDNS_RESCHEDULE) != 0) {
                    String[] names = new String[1];
                    names[0] = req.domain;

                    httpDnsQuery.submit(names, req.requestId, req.server, req.lock);
                } else if ((req.flags & PendingRequest.FLAG_ISPDNS_RESCHEDULE) != 0) {
                    Log.i(SmartDnsConstants.LOG_TAG, "run ISPDns request, host=" + req.domain);
                    ispResolver.scheduleIspDns(req.domain, req.requestId, req.lock, 0);
                }
            }
        }

        // then check request timeout
        nameQueryScheduler.checkTimeouts();
    }

}
