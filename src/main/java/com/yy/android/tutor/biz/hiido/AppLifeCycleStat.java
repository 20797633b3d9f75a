/*
 * Reports lifecycle method names under "EvtAppLifeCycle". Each name is prefixed by formatParams
 * with the product id and this instance's sequence id.
 */
package com.yy.android.tutor.biz.hiido;

public final class AppLifeCycleStat extends BaseStat {
  public AppLifeCycleStat() {
    super("EvtAppLifeCycle");
  }

  public final void reportLifeCycle(String method) {
    super.reportSuccess("", formatParams(method));
  }

  public final void reportLifeCycleFailure(String method) {
    // Label, code and msg are empty, so only the formatted method name is carried.
    super.reportFailure("", "", "", formatParams(method));
  }
}
