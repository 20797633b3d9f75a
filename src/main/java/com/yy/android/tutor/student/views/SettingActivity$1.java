package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that closes the settings page through finish().
 */
final class SettingActivity$1 implements View.OnClickListener {
  private SettingActivity activity;
  SettingActivity$1(SettingActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
      activity.finish();
  }
}
