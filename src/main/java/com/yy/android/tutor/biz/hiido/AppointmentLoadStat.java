/*
 * Reports appointment loads under "EvtLoadAppointment": the cause alone on success, or the cause
 * with an error code and message on failure.
 */
package com.yy.android.tutor.biz.hiido;

/** 加载 课程表 统计 */
public final class AppointmentLoadStat extends BaseStat {
  public AppointmentLoadStat() {
    super("EvtLoadAppointment");
  }

  public final void reportLoad(String cause) {
    super.reportSuccess(null, cause);
  }

  /**
   * err is sent as its decimal string, so -1 becomes "-1".
   */
  public final void reportLoadResult(int err, String msg, String cause) {
    super.reportFailure(null, String.valueOf(err), msg, cause);
  }
}
