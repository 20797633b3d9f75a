/*
 * Holds the ordered records parsed for one name in a DnsResultSet.
 */
package com.privonix.smartdns.dns;

import java.util.ArrayList;

public final class DnsRecordList {
    public ArrayList<DnsRecord> records = new ArrayList<DnsRecord>();
}
