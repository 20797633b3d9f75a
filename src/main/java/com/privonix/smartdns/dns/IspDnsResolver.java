/*
 * Falls back to the system resolver when HTTP DNS fails for a request. checkSwitchIspDns counts
 * failures per request id and, on the second one, runs queryIspDns inline or through the task
 * executor. queryIspDns resolves the host, stores the addresses in the local cache, reports the
 * cost, wakes waiters on the request lock and records a stat entry. clearExpired drops error
 * records 30 s after they were created.
 */
package com.privonix.smartdns.dns;

import android.util.Log;

import com.privonix.smartdns.DnsStats;
import com.privonix.smartdns.SmartDnsConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public final class IspDnsResolver {

    /**
     * Failure tally for one request id. timestamp is the creation time and later failures do not
     * update it.
     */
    public static final class ErrorRecord {
        public int count;
        public long timestamp;

        public ErrorRecord() {
            count = 0;
            timestamp = System.currentTimeMillis();
        }
    };

    private DnsRequestManager manager = null;

    /**
     * Keyed by request id and guarded by synchronizing on the map.
     */
    public HashMap<Integer, ErrorRecord> errorRecords = new HashMap<Integer, ErrorRecord>();

    public IspDnsResolver(DnsRequestManager requestManager) {
        this.manager = requestManager;
    }

    /**
     * Fills result with the outcome, detail and elapsed time, and returns true only when at least
     * one address was found and stored.
     */
    private boolean resolveHost(String host, DnsStats.StatEntry result) {

        boolean succeed = false;
        long start = System.currentTimeMillis();

        // do the isp dns request
        try {
            // Blocking lookup through the platform resolver on the calling thread.
            InetAddress[] addrs = InetAddress.getAllByName(host);
            if (addrs.length > 0) {
                ArrayList<String> ips = new ArrayList<String>();
                for (InetAddress addr : addrs) {
                    ips.add(addr.getHostAddress());
                }

                result.result = "res_success";
                // Stores the addresses for host with false and the ISP_UNKOWN label. detail holds
                // what putIps returns.
                result.detail = "" + manager.smartDns.getLocalCache().getStore()
                        .putIps(host, ips, false, "ISP_UNKOWN");

                succeed = true;
            }
        } catch (UnknownHostException e) {
            Log.i(SmartDnsConstants.LOG_TAG, "InetAddress.getByName exception, name=" + host);
            e.printStackTrace();
            result.detail = "exception";
        }

        if (!succeed) {
            result.result = "res_fail";
        }

        // Elapsed time is set on both success and failure.
        result.costMs = System.currentTimeMillis() - start;

        return succeed;
    }

    void queryIspDns(final String host, final int requestId, final Integer lock) {

		/* record the query stat */
        DnsStats.StatEntry result = new DnsStats.StatEntry();
        result.type = "ispdns";
        long beginTime = System.currentTimeMillis();

        if (resolveHost(host, result)) {
            // A cost of 0 ms is not reported. The report uses ispdns as both server and type, with
            // 3 as the last argument.
            if (result.costMs != 0) {
                manager.smartDns.getRequestQueue()
                        .reportCost(requestId, "ispdns", result.costMs, "ispdns", 3);
            }

            // Waiters are woken only on success. A failed lookup only records its stat.
            synchronized (lock) {
                Log.i(SmartDnsConstants.LOG_TAG, "ISPDnsRequest.run notify , time=" + System.currentTimeMillis());
                lock.notifyAll();
            }
        }

        manager.smartDns.getRequestQueue().addStat(requestId, result);
    }

    void scheduleIspDns(final String host, final int requestId, final Integer lock, long delay) {
        // With delay 0, the lookup is queued on the task executor, and a rejected task is logged
        // and dropped.
        if (delay == 0) {
            try {
                manager.smartDns.getTaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(SmartDnsConstants.LOG_TAG, "ISPDns scheudleQueryByName, delay ==0");

                        queryIspDns(host, requestId, lock);
                    }
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                Log.i(SmartDnsConstants.LOG_TAG, "scheudleQueryByName, thread pool reject, "
                        + manager.smartDns.getTaskExecutor().getStatus());
            }
        }
    }

    void checkSwitchIspDns(String host, int requestId, Integer lock, boolean delay) {
        boolean needSwitchIsp = false;

        // incr the error count
        synchronized (errorRecords) {
            ErrorRecord errorRecord = errorRecords.get(requestId);

            if (errorRecord == null) {
                errorRecord = new ErrorRecord();
                errorRecords.put(requestId, errorRecord);
            }

            errorRecord.count++;

            // True only on exactly the second error, so the third and later errors start no
            // further ISP lookup.
            needSwitchIsp = (errorRecord.count == 2);
        }

        Log.i(SmartDnsConstants.LOG_TAG, "ISPDns checkSwitchISPDns, begin");

        // the second error for this request switches to the isp dns
        if (needSwitchIsp) {
            // A delay of true queues the lookup. A delay of false runs it on the calling thread,
            // which for HttpDnsQuery is its pool thread.
            if (delay) {
                Log.i(SmartDnsConstants.LOG_TAG, "ISPDns checkSwitchISPDns, schdeuleQueryByName");
                scheduleIspDns(host, requestId, lock, 0);
            } else {
                Log.i(SmartDnsConstants.LOG_TAG, "ISPDns checkSwitchISPDns, queryByName");
                queryIspDns(host, requestId, lock);
            }
        }
    }

    public void clearExpired() {
        long current = System.currentTimeMillis();

        synchronized (errorRecords) {
            Iterator<Map.Entry<Integer, ErrorRecord>> rids = errorRecords.entrySet().iterator();

            boolean expired = false;
            while (rids.hasNext()) {
                Map.Entry<Integer, ErrorRecord> e = rids.next();

                // An entry created at t is removed by the first call after t+30000 ms, whatever
                // errors followed.
                expired = current - e.getValue().timestamp > 30000L;

                if (expired == false) {
                    continue;
                }

                Log.i(SmartDnsConstants.LOG_TAG, "ISPDns clear the rid2ResError, rid=" + e.getKey());
                rids.remove();
            }
        }
    }

}
