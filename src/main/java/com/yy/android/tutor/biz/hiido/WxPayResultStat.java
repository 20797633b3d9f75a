/*
 * Reports Wx payment results under "EvtWxPayResult": the amount on success, or the amount with an
 * error code and message on failure.
 */
package com.yy.android.tutor.biz.hiido;

public final class WxPayResultStat extends BaseStat {
  public WxPayResultStat() {
    super("EvtWxPayResult");
  }

  public final void reportAmount(float amount) {
    super.reportSuccess(null, String.valueOf(amount));
  }

  public final void reportAmountDetail(int err, String msg, float amount) {
    super.reportFailure(null, String.valueOf(err), msg, String.valueOf(amount));
  }
}
