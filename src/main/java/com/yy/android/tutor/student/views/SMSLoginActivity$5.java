package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that submits the entered SMS code through commit().
 */
final class SMSLoginActivity$5 implements View.OnClickListener {
  private SMSLoginActivity activity;
  SMSLoginActivity$5(SMSLoginActivity activity) { this.activity = activity; }

  @Override
  public final void onClick(final View v) {
      activity.commit();
  }
}
