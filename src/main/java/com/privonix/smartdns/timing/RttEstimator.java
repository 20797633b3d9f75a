/*
 * Keeps a smoothed round-trip time that starts at 1000 and blends each new measurement in with
 * weight 0.3.
 */
package com.privonix.smartdns.timing;

import com.privonix.smartdns.SmartDnsConstants.Timestamp2;

public final class RttEstimator implements ScoreStat {
    private long rtt = 1000;
    private float gamma = 0.7f;

    @Override
    public final long getRtt() {
        return rtt;
    }

    // exponential moving average of the measured round trip time
    @Override
    public final void update(Timestamp2 timestamp2) {
        // Starting from 1000, a sample of 200 gives 0.7 * 1000 + 0.3 * 200 = 760; the cast drops
        // any fraction.
        rtt = (long)(gamma * rtt + (1 - gamma) * timestamp2.millis);
    }

    @Override
    public final void setRtt(long rtt) {
        this.rtt = rtt;
    }
}
