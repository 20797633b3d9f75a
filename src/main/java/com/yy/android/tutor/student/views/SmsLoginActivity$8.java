package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that delegates to the activity's onBackPressed().
 */
final class SmsLoginActivity$8 implements View.OnClickListener {
  private SmsLoginActivity activity;
  SmsLoginActivity$8(SmsLoginActivity activity) { this.activity = activity; }
  public final void onClick(final View v) {
      activity.onBackPressed();
  }
}
