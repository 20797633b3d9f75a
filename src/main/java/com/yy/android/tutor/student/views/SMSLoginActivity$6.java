package com.yy.android.tutor.student.views;

import android.view.View;

/**
 * Click handler that opens the agreement via showAgreement().
 */
final class SMSLoginActivity$6 implements View.OnClickListener {
  private SMSLoginActivity activity;
  SMSLoginActivity$6(SMSLoginActivity activity) { this.activity = activity; }

  @Override
  public final void onClick(final View view) {
      activity.showAgreement();
  }
}
