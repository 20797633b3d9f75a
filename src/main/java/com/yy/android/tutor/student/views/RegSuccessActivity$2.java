/*
 * An error handler that logs the throwable with the activity's area code and mobile, read at the
 * moment the error arrives.
 */
package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

class RegSuccessActivity$2 implements Action1 {
   final RegSuccessActivity activity;

   RegSuccessActivity$2(RegSuccessActivity activity) {
      this.activity = activity;
   }

   public void logPassportError(Throwable e) {
      // The log text is fixed wording; only the phone number and the throwable vary from one
      // failure to the next.
      Logger.error("RegSuccessActivity", String.format("Get student passport failed, mobile: %s", new Object[]{this.activity.areaCode + this.activity.mobile}), e);
   }

   public void call(Object value) {
      logPassportError((Throwable) value);
   }
}
