/*
 * Queries one HTTP DNS server on a worker thread and feeds the outcome back into the shared
 * SmartDnsImpl state. submit wraps a QueryTask in a Runnable for the task executor.
 * QueryTask.query posts the names, parses the reply, stores the addresses in the local cache and,
 * on success, wakes the callers waiting on the lock. A failed reply hands over to IspDnsResolver.
 * Each run that is not cut short by an exception ends by recording a stat entry and calling
 * DnsCacheCleaner.cleanup.
 */
package com.privonix.smartdns.dns;

import android.util.Log;

import com.privonix.smartdns.DnsStats;
import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.yy.android.tutor.biz.message.DensityUtils;

import java.util.concurrent.RejectedExecutionException;

public final class HttpDnsQuery {
    public DnsRequestManager manager;


    public HttpDnsQuery(DnsRequestManager manager) {
        this.manager = manager;
    }

    /**
     * Returns true once the executor accepts the task and false when it rejects it. The query runs
     * later on a pool thread, so true says nothing about its outcome.
     */
    public boolean submit(String[] domainNames, int requestId, String httpDnsServer, Integer lock) {
        boolean scheduled = false;

        final QueryTask task = new QueryTask(domainNames, httpDnsServer, requestId, lock, this);

        try {

            manager.smartDns.getTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    task.query();
                }
            });

            scheduled = true;
        } catch (RejectedExecutionException e) {
            e.printStackTrace();

            Log.i(SmartDnsConstants.LOG_TAG, "onSendTimer, thread pool reject, poolSize="
                    + manager.smartDns.getTaskExecutor().getPoolSize()
                    + " activeCount="
                    + manager.smartDns.getTaskExecutor().getActiveCount()
                    + " ts=" + System.currentTimeMillis());
        }

        return scheduled;
    }

    public final static class QueryTask {

        private HttpDnsQuery sender = null;

        /**
         * Stat entry filled during query and passed to the request queue at the end.
         */
        private DnsStats.StatEntry result = null;
        private String[] hosts;
        private int requestId;
        private String server;

        /**
         * Shared with the caller and the request's other queries. notifyAll on it signals that a
         * result arrived.
         */
        private Integer lock;

        public QueryTask(String[] hosts, String server, int requestId, Integer lock, HttpDnsQuery sender) {
            this.hosts = hosts;
            this.result = new DnsStats.StatEntry();
            this.requestId = requestId;
            this.server = server;
            this.lock = lock;
            this.sender = sender;
        }

        public void query() {

            // record the query stat
            long startTime = System.currentTimeMillis();
            // Stays -1 when no reply arrives, so no cost is reported in that case.
            long costMs = -1;

            SmartDnsImpl smartDns = sender.manager.smartDns;

            result.type = "yyhttp";

            result.host = server;

            Log.i(SmartDnsConstants.LOG_TAG, "queryByHttpDns.run begin, time=" + System.currentTimeMillis()
                    + " tid=" + Thread.currentThread().getId() + " rid =" + requestId + " httpDns=" + server);

            smartDns.getRequestQueue().onRequestStart(requestId);

            HttpDnsResponse response = null;
            boolean success = false;

            StringBuilder url = new StringBuilder();

            url.append("http://");
            url.append(server);
            url.append(":15189/dns_query");

            StringBuilder postContent = new StringBuilder();

            // The body is form style, with one dns= pair per name joined by &, so the names a and
            // b give dns=a&dns=b.
            for (int i = 0; i < hosts.length; i++) {
                postContent.append("dns=");
                postContent.append(hosts[i]);

                if (i < hosts.length - 1) {
                    postContent.append('&');
                }
            }

            String jsonString = DensityUtils.httpPost(url.toString(), postContent.toString());

            // A null reply is recorded as a timeout and skips parsing, the ISP fallback and the
            // score update.
            if (jsonString == null) {
                result.result = "unres_timeout";
                result.detail = "0";
            } else {

                Log.i(SmartDnsConstants.LOG_TAG, "HttpDnsRequest res: " + jsonString + " host="
                        + postContent.toString() + " httpdns=" + server + " rid=" + requestId);

                costMs = System.currentTimeMillis() - startTime;

                response = new HttpDnsResponse();

                if (!response.parse(jsonString)) {
                    result.detail = "EParse";
                } else {
                    // After HttpDnsResponse.parse, a nonzero status means no inner result set had
                    // status 0.
                    if (response.status != 0) {
                        if (!success) {
                            result.detail = "EParse" + response.status;
                        }
                    } else {
                        // save to cache
                        int ips = sender.manager.smartDns.getLocalCache().getStore().putResponse(response);

                        // putResponse gives the stored count, and a negative value counts as
                        // failure.
                        if (ips < 0) {
                            success = false;
                            if (!success) {
                                result.detail = "EIPS";
                            }
                        } else {
                            success = true;

                            result.detail = "" + ips;
                        }
                    }
                }

                // On success, the network info is set before updateScore, so the score is filed
                // under the ISP the server just reported. On failure, checkSwitchIspDns runs with
                // delay false, so a request's second error resolves through the ISP inline on this
                // pool thread.
                if (success) {
                    sender.manager.smartDns.setCurrentNetworkInfo(response.userIsp);
                    sender.manager.smartDns.getLocalCache().getStore().setUserIp(response.userIp);

                    result.result = "res_sucess";

                    if (costMs != -1L) {
                        smartDns.getRequestQueue().reportCost(requestId, server, costMs, "yyhttp", 1);
                    }

                    synchronized (lock) {
                        Log.i(SmartDnsConstants.LOG_TAG, "queryByHttpDns.run notify , time=" + System.currentTimeMillis());
                        lock.notifyAll();
                    }
                } else {
                    // for http dns first error

                    result.result = "res_fail";

                    // add the isp request
                    sender.manager.ispResolver.checkSwitchIspDns(hosts[0], requestId, lock, false);
                }

                // The server's score gets half the round-trip time, so a measured 800 ms updates
                // it with 400.
                result.costMs = costMs;

                // report half of the measured cost for this server
                smartDns.getSrvAddrProvider().updateScore(
                        smartDns.getCurrentNetworkInfo(), server, costMs / 2);
            }

            // record the stat
            smartDns.getRequestQueue().addStat(requestId, this.result);

            // clean up the cache periodically
            DnsCacheCleaner.cleanup();
        }
    }
}
