/*
 * Reports time-sync results under "EvtTimeSyncResult". The reason is the label, and the round trip
 * and clock offset form the parameter.
 */
package com.yy.android.tutor.biz.hiido;

public final class TimeSyncStat extends BaseStat {
  public TimeSyncStat() {
    super("EvtTimeSyncResult");
  }

  public final void reportTimeSync(String reason, long rtt, long diff) {
    super.reportSuccess(reason, String.format("roundTrip: %d, clockOffset: %d", rtt, diff));
  }
}
