// Stand-in for the address cache of the maker's signalling SDK's smart DNS (com.privonix,
// renamed), which no registry serves. Written from its users (SmartDnsImpl, HttpDnsQuery,
// IspDnsResolver, UdpDnsClient): one store of names and addresses per network (answers depend on
// the network), in memory; records expire by their TTL.
package com.privonix.smartdns.cache;

import com.privonix.smartdns.SmartDnsConstants.DnsInfo;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.dns.DnsRecordList;
import com.privonix.smartdns.dns.DnsResultSet;
import com.privonix.smartdns.dns.HttpDnsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cache of looked-up names, a store per network. */
public final class LocalDnsCache {

    /** Addresses found by the system resolver, which gives no TTL, are kept a minute. */
    private static final long SYSTEM_TTL_MS = 60000L;

    /** The names and addresses looked up on one network. */
    public static final class Store {
        private final ConcurrentHashMap<String, ArrayList<DnsRecord>> records = new ConcurrentHashMap<String, ArrayList<DnsRecord>>();
        private volatile String userIp;

        /** The unexpired records of the name; null when there are none. */
        public ArrayList<DnsRecord> lookup(String host) {
            ArrayList<DnsRecord> list = records.get(host);
            if (list == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            ArrayList<DnsRecord> live = new ArrayList<DnsRecord>();
            for (DnsRecord r : list) {
                if (r.expireAt > now) {
                    live.add(r);
                }
            }
            return live.isEmpty() ? null : live;
        }

        /** Stores every name a DNS server answered; returns how many addresses were stored. */
        public int putResponse(HttpDnsResponse response) {
            int count = 0;
            long now = System.currentTimeMillis();
            for (Map.Entry<String, DnsResultSet> e : response.resultSet.entrySet()) {
                ArrayList<DnsRecord> list = new ArrayList<DnsRecord>();
                for (DnsRecordList records : e.getValue().recordsByName.values()) {
                    for (com.privonix.smartdns.dns.DnsRecord r : records.records) {
                        list.add(new DnsRecord(r.ip, "res_http", now + r.ttl * 1000L));
                    }
                }
                if (e.getValue().status == 0 && !list.isEmpty()) {
                    records.put(e.getKey(), list);
                    count += list.size();
                }
            }
            return count;
        }

        /** Stores addresses of one name (fromServer: a DNS server's, else the system resolver's). */
        public int putIps(String host, List<String> ips, boolean fromServer, String isp) {
            long expireAt = System.currentTimeMillis() + SYSTEM_TTL_MS;
            ArrayList<DnsRecord> list = new ArrayList<DnsRecord>();
            for (String ip : ips) {
                list.add(new DnsRecord(ip, fromServer ? "res_http" : "res_getApi", expireAt));
            }
            records.put(host, list);
            return list.size();
        }

        /** This device's address as the DNS servers see it. */
        public void setUserIp(String ip) {
            userIp = ip;
        }
    }

    private final SmartDnsImpl owner;
    private final HashMap<DnsInfo, Store> stores = new HashMap<DnsInfo, Store>();
    private volatile Store current;

    public LocalDnsCache(SmartDnsImpl owner) {
        this.owner = owner;
        reload();
    }

    /** Switches to the store of the network SmartDnsImpl is on now. */
    public synchronized void reload() {
        DnsInfo network = owner.getCurrentNetworkInfo();
        Store store = stores.get(network);
        if (store == null) {
            store = new Store();
            stores.put(network, store);
        }
        current = store;
    }

    public Store getStore() {
        return current;
    }

    public void invalidate(String host) {
        current.records.remove(host);
    }
}
