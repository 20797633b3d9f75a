/*
 * Another click listener that calls checkNetwork on the owning activity, so a second control can
 * run the check again.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

class NetworkCheckActivity$3 implements View.OnClickListener {
   final NetworkCheckActivity activity;

   NetworkCheckActivity$3(NetworkCheckActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.checkNetwork();
   }
}
