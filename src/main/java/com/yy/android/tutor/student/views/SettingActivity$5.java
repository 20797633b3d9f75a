package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.common.SharedObjects;

final class SettingActivity$5 implements View.OnClickListener {
  private SettingActivity activity;

  SettingActivity$5(SettingActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
          // Logout steps run in order. Push service logout comes first, then the saved pass hash
          // and uid are cleared before Session.logout. The login page starts last.
          ActionStat.reportClick(StatEvent.PERSONCENTER_LOGOUT.eventId(), activity.getPath());
          SharedObjects.INSTANCE.logoutPushService();
          com.yy.android.tutor.biz.models.Session.INSTANCE().clearSavedPassHash();
          com.yy.android.tutor.biz.models.Session.INSTANCE().clearSavedUid();
          com.yy.android.tutor.biz.models.Session.INSTANCE().logout("UserProfile");
          SharedObjects.INSTANCE.getBizModel().startLoginActivity(activity);
    }
  }
