/*
 * Carries the stat id "EvtCallOutResult" and reports only through BaseStat's methods.
 */
package com.yy.android.tutor.biz.hiido;

public final class CallOutResultStat extends BaseStat {
  public CallOutResultStat() {
    super("EvtCallOutResult");
  }
}
