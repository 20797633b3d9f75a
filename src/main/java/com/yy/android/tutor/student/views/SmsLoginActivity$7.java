package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that requests an SMS code via sendSms().
 */
final class SmsLoginActivity$7 implements View.OnClickListener {
  private SmsLoginActivity activity;
  SmsLoginActivity$7(SmsLoginActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
      activity.sendSms();
  }
}
