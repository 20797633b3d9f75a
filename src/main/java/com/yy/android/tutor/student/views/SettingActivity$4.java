package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.views.UserAgreementActivity;

final class SettingActivity$4 implements View.OnClickListener {
  private SettingActivity activity;

  SettingActivity$4(SettingActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
          // Opens the software agreement page after reporting the click.
          ActionStat.reportClick(StatEvent.PERSONCENTER_USERAGREEMENT.eventId(), activity.getPath());
          final Intent intent = new Intent(activity, UserAgreementActivity.class);
          // These extra keys and values are what UserAgreementActivity receives. SOFT_TYPE selects
          // the agreement type, and web_setting_tag is false.
          intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
          intent.putExtra("web_setting_tag", false);
          // Orientation is passed as an ActivityInfo constant: landscape when
          // AppConfig.isLandscape is set, otherwise portrait.
          intent.putExtra(UserAgreementActivity.ORIENTATION, AppConfig.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          activity.startActivity(intent);
      }
  }
