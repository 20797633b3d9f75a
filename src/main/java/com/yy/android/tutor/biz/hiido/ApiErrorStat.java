/*
 * Reports API call failures under "EvtApiErrors".
 */
package com.yy.android.tutor.biz.hiido;

public final class ApiErrorStat extends BaseStat {
  public ApiErrorStat() {
    super("EvtApiErrors");
  }

  public final void reportError(String service, int err, String msg, String path) {
    // The service becomes the label, err's decimal string the code, and path the parameter.
    super.reportFailure(service, String.valueOf(err), msg, path);
  }
}
