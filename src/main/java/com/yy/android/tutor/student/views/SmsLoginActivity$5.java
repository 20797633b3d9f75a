package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that submits the entered SMS code through commit().
 */
final class SmsLoginActivity$5 implements View.OnClickListener {
  private SmsLoginActivity activity;
  SmsLoginActivity$5(SmsLoginActivity activity) { this.activity = activity; }

  @Override
  public final void onClick(final View v) {
      activity.commit();
  }
}
