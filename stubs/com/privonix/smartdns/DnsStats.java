// Stand-in for the smart DNS's request statistics of the maker's signalling SDK (com.privonix,
// renamed), which no registry serves. Written from its users: SmartDnsImpl, HttpDnsQuery,
// IspDnsResolver, UdpDnsClient. It keeps each lookup's record, its queries' results and the first
// answer's costs, and writes finished lookups to the log on flush (a report when reportEnabled).
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/** The statistics of the lookups of one SmartDnsImpl. */
public final class DnsStats {

    /** One query (HTTP, UDP or ISP) of a lookup. */
    public static final class StatEntry {
        public String type;
        public String host;
        public String result;
        public String detail;
        public long costMs;
    }

    /** The first answer of a lookup: which server, of which kind, and what it cost. */
    public static final class RttResult {
        public String source;
        public String detail;
        public long firstResRtt;
        public long networkCost;
        public int errorCode;
    }

    private static final class Request {
        String host;
        int netType;
        long startMs = System.currentTimeMillis();
        String result;
        String detail;
        final ArrayList<StatEntry> queries = new ArrayList<StatEntry>();
    }

    public boolean reportEnabled = true;
    public final ConcurrentHashMap<Integer, RttResult> rttResults = new ConcurrentHashMap<Integer, RttResult>();
    private final ConcurrentHashMap<Integer, Request> requests = new ConcurrentHashMap<Integer, Request>();

    public DnsStats(SmartDnsImpl owner) {
    }

    private Request request(int requestId) {
        Request request = requests.get(requestId);
        if (request == null) {
            requests.putIfAbsent(requestId, new Request());
            request = requests.get(requestId);
        }
        return request;
    }

    public void insertRequest(int requestId, int timeout, String host, int netType) {
        Request request = request(requestId);
        request.host = host;
        request.netType = netType;
    }

    /** The lookup's answer: its result, where it came from and the first answer's costs. */
    public void updateRequest(int requestId, String result, String detail, String source, long firstResRtt, long networkCost) {
        Request request = request(requestId);
        request.result = result;
        request.detail = source == null ? detail : detail + "/" + source;
    }

    /** A query of the lookup was sent. */
    public void onRequestStart(int requestId) {
        request(requestId);
    }

    /** A server answered; the first answer of a lookup is kept as its RttResult. */
    public void reportCost(int requestId, String server, long costMs, String type, int kind) {
        RttResult rtt = new RttResult();
        rtt.source = server;
        rtt.detail = type;
        rtt.networkCost = costMs;
        rtt.firstResRtt = System.currentTimeMillis() - request(requestId).startMs;
        rttResults.putIfAbsent(requestId, rtt);
    }

    public void addStat(int requestId, StatEntry entry) {
        Request request = request(requestId);
        synchronized (request.queries) {
            request.queries.add(entry);
        }
    }

    /** Drops the answered lookups (and those older than a minute), logging each when reporting. */
    public void flush() {
        long now = System.currentTimeMillis();
        Iterator<java.util.Map.Entry<Integer, Request>> it = requests.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<Integer, Request> e = it.next();
            Request r = e.getValue();
            if (r.result != null || now - r.startMs > 60000L) {
                if (reportEnabled) {
                    Log.i(SmartDnsConstants.LOG_TAG, "stat rid=" + e.getKey() + " host=" + r.host + " net=" + r.netType
                            + " result=" + r.result + " detail=" + r.detail + " queries=" + r.queries.size());
                }
                it.remove();
                rttResults.remove(e.getKey());
            }
        }
    }
}
