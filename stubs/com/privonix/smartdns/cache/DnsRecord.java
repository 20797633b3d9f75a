// Stand-in for the cached address record of the maker's signalling SDK's smart DNS (com.privonix,
// renamed), which no registry serves. Written from LocalDnsCache's users: an address, where it
// came from ("res_http" from a DNS server's answer, "res_getApi" from the system resolver) and
// when it expires.
package com.privonix.smartdns.cache;

/** One cached address of a name. */
public final class DnsRecord {
    public String ip;
    public String source;
    public long expireAt;

    public DnsRecord(String ip, String source, long expireAt) {
        this.ip = ip;
        this.source = source;
        this.expireAt = expireAt;
    }
}
