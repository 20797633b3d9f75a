package com.privonix.smartdns.dns;

import android.util.Log;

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
                JSONObject resultSet = jsResultSet.getJSONObject(name);

                DnsResultSet resultSet1 = new DnsResultSet();
                resultSet1.parse(resultSet);
                this.resultSet.put(name, resultSet1);

                if (status != 0 && resultSet1.status == 0) {
                    status = 0;
                }
            }

            success = true;
        } catch (JSONException e) {
            Log.i("smartdns", "YYDnsResponse parse error!!, json exception=" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("smartdns", "YYDnsResponse parse error!!, exception=" + e.toString());
            e.printStackTrace();
        }

        return success;
    }
}
