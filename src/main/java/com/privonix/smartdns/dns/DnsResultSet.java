/*
 * Parses one result-set JSON object into a status and, for each name under "data", the list of its
 * records.
 */
package com.privonix.smartdns.dns;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DnsResultSet {
    public int status;
    public HashMap<String, DnsRecordList> recordsByName;

    public DnsResultSet() {
        status = 0;
        recordsByName = new HashMap<String, DnsRecordList>();
    }

    public final void parse(JSONObject root) throws JSONException {
        // A missing or mistyped field makes the getters throw JSONException, which aborts the
        // whole parse and passes the exception to the caller.
        status = root.getInt("status");

        JSONObject data = root.getJSONObject("data");

        Iterator<String> keys = data.keys();

        while (keys.hasNext()) {
            String name = keys.next();

            JSONArray recordsInJson = data.getJSONArray(name);

            DnsRecordList dnsRecords = new DnsRecordList();

            for (int i = 0; i < recordsInJson.length(); i++) {
                DnsRecord dnsRecord = new DnsRecord();

                JSONObject recordInJson = recordsInJson.getJSONObject(i);

                // rtype is read but not kept, yet a record without it still fails the parse.
                recordInJson.getInt("rtype");

                // this is not ip, should be named in data
                dnsRecord.ip = recordInJson.getString("data");
                dnsRecord.ttl = recordInJson.getLong("ttl");
                dnsRecord.weight = recordInJson.getInt("weight");

                dnsRecords.records.add(dnsRecord);
            }

            // A name already present is overwritten. Names parsed before a failure stay in the
            // map.
            recordsByName.put(name, dnsRecords);
        }
    }
}
