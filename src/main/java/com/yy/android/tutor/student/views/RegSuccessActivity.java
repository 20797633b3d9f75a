/*
 * A screen shown after registration that can post the phone number and app source to
 * /api/v2/case/addCasePrep through a Retrofit service. Back, and gotoLoginPage, simply finish the
 * activity.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;

import com.edu.base.edubase.http.RxServiceBuilder;
import com.edu.base.edubase.models.Response;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.config.AppInfo;
import com.yy.android.tutor.common.views.LoadingBaseActivity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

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
      return (new RxServiceBuilder()).build(RegSuccessActivity.IService.class).addCasePrep(new RegSuccessActivity.CasePrepRequest(this.areaCode + this.mobile, Integer.valueOf(AppInfo.getSource())));
   }

   protected void gotoLoginPage() {
      this.finish();
   }

   // Implemented in native code.
   protected native void onCreate(Bundle savedInstanceState);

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
}
