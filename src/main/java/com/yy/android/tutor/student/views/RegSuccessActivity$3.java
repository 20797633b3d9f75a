/*
 * A click listener that goes through the activity's onBackPressed, which finishes the screen via
 * gotoLoginPage.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

class RegSuccessActivity$3 implements View.OnClickListener {
   final RegSuccessActivity activity;

   RegSuccessActivity$3(RegSuccessActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.onBackPressed();
   }
}
