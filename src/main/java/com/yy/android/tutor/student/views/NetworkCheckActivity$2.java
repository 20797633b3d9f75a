/*
 * A click listener that starts a network check by calling the owning activity's checkNetwork,
 * resetting progress to 0%.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

class NetworkCheckActivity$2 implements View.OnClickListener {
   final NetworkCheckActivity activity;

   NetworkCheckActivity$2(NetworkCheckActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.checkNetwork();
   }
}
