/*
 * Holds one parsed record: its data string, ttl and weight, filled by DnsResultSet.parse.
 */
package com.privonix.smartdns.dns;

public final class DnsRecord {
    public String ip = null;
    public long ttl = 0l;
    public int weight = 0;
}
