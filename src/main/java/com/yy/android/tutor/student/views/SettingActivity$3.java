package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;

final class SettingActivity$3 implements View.OnClickListener {
  private SettingActivity activity;
  SettingActivity$3(SettingActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
      // The click is reported before doCheckVersion runs, so it is logged even if the check
      // throws.
      ActionStat.reportClick(StatEvent.PERSONCENTER_CURVERSION.eventId(), activity.getPath());
      activity.doCheckVersion();
  }
}
