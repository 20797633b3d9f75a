/*
 * Builds server lists for callers from HttpSrvManager's per-ISP picks. makeSrvListByIsp returns
 * one ISP's list, and makeSrvListExcluIsp gathers lists from four ISP groups and merges them.
 */
package com.privonix.smartdns.http;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;

import java.util.ArrayList;

public final class HttpSrvSelectPolicy {

    private HttpSrvManager manager;

    public HttpSrvSelectPolicy(HttpSrvManager manager) {
        this.manager = manager;
    }

    public final ArrayList<String> makeSrvListByIsp(String isp, int mainCount) {
        long startTime = System.currentTimeMillis();

        ArrayList<String> result = null;
        // Returns null for a null or ISP_UNKNWON label or a non-positive count. Otherwise it
        // delegates with a minimum of 1 and logs when picking took more than 3 ms.
        if (isp == null || isp.equals("ISP_UNKNWON") || mainCount <= 0) {
            result = null;
        } else {
            result = manager.pickSrvsByIsp(mainCount, 1, isp);
            long stopTime = System.currentTimeMillis();
            long cost = stopTime - startTime;
            if (cost > 3) {
                Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvSelectPolicy.makeSrvListByIsp cost=" + cost + ""
                        + isp);
            }
        }

        return result;
    }

    public final ArrayList<String> makeSrvListExcluIsp(String ispIgnore, int count) {
        long startTime = System.currentTimeMillis();
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> currentSrvs = new ArrayList<String>();
        ArrayList<String> ltSrvs = new ArrayList<String>();
        ArrayList<String> ctSrvs = new ArrayList<String>();
        ArrayList<String> otherSrvs = new ArrayList<String>();

        // Each of the four groups is requested only when ispIgnore is non-null and differs from
        // that group's label. With a null ispIgnore all four stay empty, and the result is an
        // empty list, never null.
        if (ispIgnore != null && !ispIgnore.equals("")) {
            currentSrvs = makeSrvListByIsp("", count);
        }

        if (ispIgnore != null && !ispIgnore.equals("ISP_LianTong")) {
            ltSrvs = makeSrvListByIsp("ISP_LianTong", count);
        }

        if (ispIgnore != null && !ispIgnore.equals("")) {
            ctSrvs = makeSrvListByIsp("", count);
        }

        if (ispIgnore != null && !ispIgnore.equals("")) {
            otherSrvs = makeSrvListByIsp("", count);
        }

        // Round-robin merge: with lists [a1, a2], [b1], [] and [d1, d2] and count 2, the result is
        // a1, b1, d1, a2, d2, at most four times count entries.
        for (int i = 0; i < count; i++) {
            if (currentSrvs != null && currentSrvs.size() > i) {
                result.add(currentSrvs.get(i));
            }

            if (ltSrvs != null && ltSrvs.size() > i) {
                result.add(ltSrvs.get(i));
            }

            if (ctSrvs != null && ctSrvs.size() > i) {
                result.add(ctSrvs.get(i));
            }

            if (otherSrvs != null && otherSrvs.size() > i) {
                result.add(otherSrvs.get(i));
            }
        }

        long stopTime = System.currentTimeMillis();
        long cost = stopTime - startTime;
        if (cost > 3) {
            Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvSelectPolicy.makeSrvListExcluIsp cost=" + cost);
        }

        return result;
    }
}
