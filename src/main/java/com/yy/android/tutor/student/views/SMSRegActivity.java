/*
 * Registration variant of the SMS screen that fills SMSActivity's empty hooks with Retrofit calls
 * built through RxServiceBuilder. sendSms requests a code for mobile; on success it records the
 * send time in Session and starts the 60-second resend timer. commitSMSCode posts the number, the
 * code and AppInfo.getSource() to addCase, and opens RegSuccessActivity when a case comes back.
 * Back simply finishes instead of going to LoginDispatchActivity.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.os.Bundle;

import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.RxServiceBuilder;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.config.AppInfo;
import com.yy.android.tutor.student.R;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SMSRegActivity extends SMSActivity {

    private static final int RESEND_SMS_INTERVAL = 60;


    /** The number comes in the "mobile" extra; a code is sent to it unless one went less than 60 s ago. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "TApp:SMSRegActivity";
        setContentView(R.layout.student_sms_reg_activity);
        initViews();
    }

    @Override
    protected void sendSms() {
        // tickTime comes from the base-class countdown. While it is positive, the request is
        // refused and the remaining seconds are shown.
        if (tickTime > 0) {
            showTipsDialog(String.format(getString(R.string.acquire_sms_count_down), tickTime));
        } else {
            showLoadingTips(R.string.acquire_sms);
            // Results are observed on the main thread because both callbacks change dialogs and
            // the send button.
            SubscriptionUtils.bindToLifecycle(sendVerificationCode(), this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    showTipsDialog(R.string.send_sms_code_ok);
                    // Recording the send time lets judgeToGetSmsCode resume the countdown if the
                    // screen is opened again within 60 seconds.
                    Session.INSTANCE().setGetSmsCodeTime();
                    startResendSmsTimer(RESEND_SMS_INTERVAL);
                    hideLoadingTips();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failure starts no timer, so tickTime stays 0 and the user may retry right
                    // away.
                    showTipsDialog(R.string.send_sms_code_err);
                    hideLoadingTips();
                }
            });
        }
    }

    @Override
    protected void commitSMSCode(String smsCode) {
        // The request carries only mobile; in this method areaCode appears only in the error log.
        SubscriptionUtils.bindToLifecycle(addCase(smsCode), this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<AddCaseResponse>() {
                @Override
                public void call(AddCaseResponse addCaseResponse) {
                    Logger.info(TAG, "CaseResponse:" + addCaseResponse.caseId);
                    Intent i = new Intent(SMSRegActivity.this, RegSuccessActivity.class);
                    i.putExtra("mobile", mobile);
                    startActivity(i);
                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.error(TAG, String.format("addCase failed, mobile: %s", areaCode + mobile), throwable);
                    // An ApiHttpError carries a server-provided hint that is shown as is; any
                    // other throwable gets the generic server-error text.
                    if (throwable instanceof ApiHttpError) {
                        ApiHttpError error = (ApiHttpError) throwable;
                        showTipsDialog(error.getErrorHint());
                    } else {
                        showTipsDialog(R.string.server_error);
                    }
                }
            });
    }

    /**
     * Replaces the base navigation, so both the title-bar back arrow and the system back key just
     * close this screen.
     */
    @Override
    protected void gotoLoginDispatcPage() {
        finish();
    }


    private Observable<Response> sendVerificationCode() {
        // A new service proxy is built on every call, and the phone goes as the "phone" query
        // parameter.
        return new RxServiceBuilder().build(IService.class).sendVerificationCode(mobile);
    }


    private Observable<AddCaseResponse> addCase(String verificationCode) {
        return new RxServiceBuilder().build(IService.class).addCase(new AddCaseRequest(mobile, verificationCode, AppInfo.getSource()));
    }

    private static class AddCaseResponse {

        @SerializedName("caseId")
        String caseId;
    }

    /**
     * Serialized with the JSON keys phone, verifyCode and source as the addCase POST body.
     */
    private static class AddCaseRequest {

        @SerializedName("phone")
        String phone;

        @SerializedName("verifyCode")
        String verifyCode;

        @SerializedName("source")
        int source;

        public AddCaseRequest(String phone, String verifyCode, int source) {
            this.phone = phone;
            this.verifyCode = verifyCode;
            this.source = source;
        }
    }

    private interface IService {

        @GET("/api/v2/case/sendVerificationCode")
        Observable<Response> sendVerificationCode(@Query("phone") String phone);

        @POST("/api/v2/case/addCase")
        Observable<AddCaseResponse> addCase(@Body AddCaseRequest req);
    }
}
