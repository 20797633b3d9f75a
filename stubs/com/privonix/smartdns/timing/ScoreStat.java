// Stand-in for the server score type of the maker's signalling SDK's smart DNS (com.privonix,
// renamed), which no registry serves: the interface RttEstimator implements and HttpSrvInfo and
// HttpSrvManager keep per network.
package com.privonix.smartdns.timing;

import com.privonix.smartdns.SmartDnsConstants.Timestamp2;

/** A server's score: its estimated round trip time. */
public interface ScoreStat {
    long getRtt();

    void update(Timestamp2 timestamp2);

    void setRtt(long rtt);
}
