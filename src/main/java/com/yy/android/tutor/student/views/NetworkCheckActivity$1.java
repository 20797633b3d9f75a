/*
 * A click listener that closes the network check screen through the activity's finish, which also
 * cancels running checks.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

class NetworkCheckActivity$1 implements View.OnClickListener {
   final NetworkCheckActivity activity;

   NetworkCheckActivity$1(NetworkCheckActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
