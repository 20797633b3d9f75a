package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;

final class SettingActivity$2 implements View.OnClickListener {
  private SettingActivity activity;
  SettingActivity$2(SettingActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
      // The click is reported before doClearCache runs, so it is logged even if clearing throws.
      ActionStat.reportClick(StatEvent.PERSONCENTER_CLEARCACHE.eventId(), activity.getPath());
      activity.doClearCache();
  }
}
