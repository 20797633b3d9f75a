/*
 * A click listener that calls the activity's finish, cancelling the checker and releasing
 * subscriptions before the screen closes.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

class NetworkCheckActivity$4 implements View.OnClickListener {
   final NetworkCheckActivity activity;

   NetworkCheckActivity$4(NetworkCheckActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
