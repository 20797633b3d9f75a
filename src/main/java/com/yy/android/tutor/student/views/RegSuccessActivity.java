/*
 * A screen shown after registration that can post the phone number and app source to
 * /api/v2/case/addCasePrep through a Retrofit service. Back, and gotoLoginPage, simply finish the
 * activity.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;

import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.config.AppInfo;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.LoadingBaseActivity;
import com.yy.android.tutor.student.R;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegSuccessActivity extends LoadingBaseActivity {
   private static final String TAG = "RegSuccessActivity";
   /**
    * Both default to empty, so the phone string is just whatever parts were set, without the text
    * "null".
    */
   protected String areaCode = "";
   protected String mobile = "";

   private Observable<Response> addCasePrep() {
      // Builds a new service on each call; the body carries areaCode + mobile as phone and
      // AppInfo.getSource() as source.
      return (new RxServiceBuilder()).build(RegSuccessActivity.IService.class).addCasePrep(new RegSuccessActivity.CasePrepRequest(this.areaCode + this.mobile, AppInfo.getSource()));
   }

   protected void gotoLoginPage() {
      this.finish();
   }

   /** Tells the server the registered number is ready for a call; the button goes back. */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.student_reg_success_activity);
      this.mobile = this.getIntent().getStringExtra("mobile");
      this.findViewById(R.id.reg_success_back).setOnClickListener(new BackClickListener(this));
      SubscriptionUtils.bindToLifecycle(this.addCasePrep(), this).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CasePrepResultLogger(this), new PassportErrorLogger(this));
   }

   public void onBackPressed() {
      this.gotoLoginPage();
   }

   /**
    * Sent as the JSON body under the keys "phone" and "source".
    */
   private static class CasePrepRequest {
      @SerializedName("phone")
      String phone;
      @SerializedName("source")
      int source;

      public CasePrepRequest(String phone, int source) {
         this.phone = phone;
         this.source = source;
      }
   }

   private interface IService {
      @POST("/api/v2/case/addCasePrep")
      Observable<Response> addCasePrep(@Body RegSuccessActivity.CasePrepRequest request);
   }

   /*
    * A success handler for a call returning Response. It logs the server message with the full phone
    * number, reading areaCode and mobile from the activity when the response arrives, not when the
    * request was made.
    */
   static class CasePrepResultLogger implements Action1 {
      final RegSuccessActivity activity;

      CasePrepResultLogger(RegSuccessActivity activity) {
         this.activity = activity;
      }

      public void logCasePrepResult(Response response) {
         Logger.info("RegSuccessActivity", "addCasePrep:" + response.getMsg() + " Mobile:" + this.activity.areaCode + this.activity.mobile);
      }

      public void call(Object value) {
         logCasePrepResult((Response) value);
      }
   }

   /*
    * An error handler that logs the throwable with the activity's area code and mobile, read at the
    * moment the error arrives.
    */
   static class PassportErrorLogger implements Action1 {
      final RegSuccessActivity activity;

      PassportErrorLogger(RegSuccessActivity activity) {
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

   /*
    * A click listener that goes through the activity's onBackPressed, which finishes the screen via
    * gotoLoginPage.
    */
   static class BackClickListener implements View.OnClickListener {
      final RegSuccessActivity activity;

      BackClickListener(RegSuccessActivity activity) {
         this.activity = activity;
      }

      public void onClick(View view) {
         this.activity.onBackPressed();
      }
   }
}
