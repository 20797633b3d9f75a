/*
 * Reports payment page openings under "EvtPayPageOpenResult": the cause on success, or the cause
 * with an error code and message on failure.
 */
package com.yy.android.tutor.biz.hiido;

/** 支付页面打开结果统计 */
public final class PayPageOpenStat extends BaseStat {
  public PayPageOpenStat() {
    super("EvtPayPageOpenResult");
  }

  public final void reportPageOpen(String cause) {
    super.reportSuccess(null, cause);
  }

  public final void reportPageOpenResult(int err, String msg, String cause) {
    super.reportFailure(null, String.valueOf(err), msg, cause);
  }
}
