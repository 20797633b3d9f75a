/*
 * Reports media-cloud login problems under "EvtMediaCloudLoginResult". Both methods send failures
 * with a null code, told apart by the label "Token" or "Login".
 */
package com.yy.android.tutor.biz.hiido;

/** 媒体云登录统计 */
public final class MediaCloudLoginStat extends BaseStat {
  public MediaCloudLoginStat() {
    super("EvtMediaCloudLoginResult");
  }

  public final void reportTokenResult(String msg, String cause) {
    super.reportFailure("Token", null, msg, cause);
  }

  public final void reportLoginResult(String msg, String cause) {
    super.reportFailure("Login", null, msg, cause);
  }
}
