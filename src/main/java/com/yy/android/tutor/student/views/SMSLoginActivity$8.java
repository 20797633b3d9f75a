package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that delegates to the activity's onBackPressed().
 */
final class SMSLoginActivity$8 implements View.OnClickListener {
  private SMSLoginActivity activity;
  SMSLoginActivity$8(SMSLoginActivity activity) { this.activity = activity; }
  public final void onClick(final View v) {
      activity.onBackPressed();
  }
}
