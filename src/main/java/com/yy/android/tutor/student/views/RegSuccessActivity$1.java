/*
 * A success handler for a call returning Response. It logs the server message with the full phone
 * number, reading areaCode and mobile from the activity when the response arrives, not when the
 * request was made.
 */
package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.models.Response;

import rx.functions.Action1;

class RegSuccessActivity$1 implements Action1 {
   final RegSuccessActivity activity;

   RegSuccessActivity$1(RegSuccessActivity activity) {
      this.activity = activity;
   }

   public void logCasePrepResult(Response response) {
      Logger.info("RegSuccessActivity", "addCasePrep:" + response.getMsg() + " Mobile:" + this.activity.areaCode + this.activity.mobile);
   }

   public void call(Object value) {
      logCasePrepResult((Response) value);
   }
}
