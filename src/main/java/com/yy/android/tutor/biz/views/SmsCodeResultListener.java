/*
 * Handles the reply to a registration SMS-code request, whether it came from the first send or
 * from the resend button. Code 0 fills the sent-code tips, disables resend, starts a 60-second
 * countdown that re-enables it, and shows the code page. Code 14 treats the number as already
 * registered and moves to the login page with the mobile filled in. Other codes and failed calls
 * show the error under the mobile field.
 */
package com.yy.android.tutor.biz.views;

import android.text.Html;
import android.view.View;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.SendSmsCode4RegAck;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

final class SmsCodeResultListener implements OnResultListener {
    private String countryCode;
    private String mobile;
    private RegisterFragment fragment;

    SmsCodeResultListener(RegisterFragment fragment, String countryCode, String mobile) {
        this.fragment = fragment;
        this.countryCode = countryCode;
        this.mobile = mobile;
    }

    @Override
    public void onResult(IUdbResult iUdbResult) {
        // Assumes a SendSmsCode4RegAck; any other result type throws ClassCastException.
        SendSmsCode4RegAck ack = (SendSmsCode4RegAck) iUdbResult;
        Logger.debug("RegisterFragment", String.format("Get SMS code response, rescode: %d", ack.resCode));
        if (ack.resCode == 0) {
            // Fills the {CountryCode} and {Mobile} placeholders in the tips string, which is then
            // rendered as HTML.
            String info = fragment.getString(R.string.register_tips_sms_sent).replace("{CountryCode}", countryCode).replace("{Mobile}", mobile);
            fragment.udbTipsText.setText(Html.fromHtml(info));
            fragment.resendButton.setEnabled(false);
            // The label starts at 60 because the first tick arrives after one second and maps to
            // 59.
            fragment.resendButton.setText(fragment.getString(R.string.register_resend_button_text_sending) + "  " + 60);
            // Ticks every second on the main thread. CountdownMapper turns tick n into 59 - n and
            // CountdownSubscriber stops at 0, so the countdown lasts about 60 seconds. The
            // subscription is stored so it can be dropped.
            fragment.resendTimer =
                    Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .map(new CountdownMapper((fragment)))
                            .subscribe(new CountdownSubscriber((fragment)),
                                    new CountdownErrorListener((fragment)));

            int count = fragment.rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                // Only the Register child, at position 3, stays visible.
                if (RegisterFragment.RegisterStep.Register.index == i) {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        } else if (ack.resCode == 14) {
            Logger.debug("RegisterFragment", String.format("Account %s already exist, try to login", mobile));
            int count = fragment.rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (RegisterFragment.RegisterStep.Login.index == i) {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    fragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
            // Prefills the login mobile and shows a hint under the password field, because the
            // user must log in instead of registering.
            fragment.loginMobileEdit.getEdit().setText(mobile);
            fragment.loginPasswordEdit.setError(R.string.register_tips_login_failed);
        } else {
            Logger.error("RegisterFragment", String.format("Send SMS code failed, reason: %s", ack.getResCodeInfo()));
            // Other codes leave the page as it is and show the SDK's message under the mobile
            // field.
            fragment.mobileEdit.setError(ack.getResCodeInfo());
        }
    }

    @Override
    public void onFail(String strFailMsg) {
        Logger.error("RegisterFragment", String.format("Send SMS code failed, reason: %s", strFailMsg));
        fragment.mobileEdit.setError(strFailMsg);
    }
}
