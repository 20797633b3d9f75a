package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that requests an SMS code via sendSms().
 */
final class SMSLoginActivity$7 implements View.OnClickListener {
  private SMSLoginActivity activity;
  SMSLoginActivity$7(SMSLoginActivity activity) { this.activity = activity; }
  @Override
  public final void onClick(final View v) {
      activity.sendSms();
  }
}
