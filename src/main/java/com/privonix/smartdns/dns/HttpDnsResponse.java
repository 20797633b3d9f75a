/*
 * Parses an HTTP DNS reply body into its sequence id, its status, the client IP and ISP the server
 * reports, and one DnsResultSet per result-set name.
 */
package com.privonix.smartdns.dns;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpDnsResponse {
    public long seqId;
    public int status;
    public String userIp = null;
    public String userIsp = null;

    public HashMap<String, DnsResultSet> resultSet = new HashMap<String, DnsResultSet>();

    public HttpDnsResponse() {
        seqId = -1l;
        userIp = null;
        userIsp = null;
    }

    /**
     * Returns false on any exception. Fields and result sets read before the failure stay filled.
     */
    public boolean parse(String body) {
        boolean success = false;

        try {
            JSONObject root = new JSONObject(body);
            seqId = root.getLong("seq_id");
            status = root.getInt("status");
            userIp = root.getString("user_ip");
            userIsp = root.getString("user_isp");

            JSONObject jsResultSet = root.getJSONObject("result_set");

            Iterator<String> names = jsResultSet.keys();

            while (names.hasNext()) {
                String name = names.next();
                JSONObject resultSetJson = jsResultSet.getJSONObject(name);

                DnsResultSet dnsResultSet = new DnsResultSet();
                dnsResultSet.parse(resultSetJson);
                this.resultSet.put(name, dnsResultSet);

                // Any inner set with status 0 turns the overall status to 0, so a top-level 5 with
                // one inner 0 becomes 0, which HttpDnsQuery treats as usable.
                if (status != 0 && dnsResultSet.status == 0) {
                    status = 0;
                }
            }

            success = true;
        } catch (JSONException e) {
            Log.i(SmartDnsConstants.LOG_TAG, "YYDnsResponse parse error!!, json exception=" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(SmartDnsConstants.LOG_TAG, "YYDnsResponse parse error!!, exception=" + e.toString());
            e.printStackTrace();
        }

        return success;
    }
}
