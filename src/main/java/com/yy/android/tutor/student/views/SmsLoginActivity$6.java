package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that opens the agreement via showAgreement().
 */
final class SmsLoginActivity$6 implements View.OnClickListener {
  private SmsLoginActivity activity;
  SmsLoginActivity$6(SmsLoginActivity activity) { this.activity = activity; }

  @Override
  public final void onClick(final View view) {
      activity.showAgreement();
  }
}
