/*
 * Serializes a sequence id and a list of domain names into JSON request bytes of the form
 * {"seq_id":…, "dns_name":[…]}.
 */
package com.privonix.smartdns.dns;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DnsRequestBody {
    private long seqId;
    private ArrayList<String> dnsNames = new ArrayList<String>();

    public DnsRequestBody(long seqId, ArrayList<String> dnsNames) {
        this.seqId = seqId;
        this.dnsNames = dnsNames;
    }

    public byte[] toJsonBytes() {

        JSONObject dnsRequest = new JSONObject();
        byte[] content = null;
        try {
            dnsRequest.put("seq_id", seqId);

            // An empty list leaves out the dns_name key, so the body holds only seq_id.
            if (dnsNames.size() > 0) {
                JSONArray jsarr = new JSONArray();

                for (String s : dnsNames) {
                    jsarr.put(s);
                }
                dnsRequest.put("dns_name", jsarr);
            }

            // The bytes use the platform default charset, and a JSONException makes the method
            // return null.
            content = dnsRequest.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

}
