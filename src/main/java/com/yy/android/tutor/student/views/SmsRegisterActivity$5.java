package com.yy.android.tutor.student.views;

import android.app.Activity;
import android.content.Intent;

import com.yy.android.tutor.biz.models.Passport;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Success handler for registering to the tutor service. It returns the new credentials to the
 * caller.
 */
final class SmsRegisterActivity$5 implements Action1 {
    private SmsRegisterActivity activity;

    SmsRegisterActivity$5(SmsRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Passport passport = (Passport) obj;
        Logger.info("RegisterActivity", "Register to tutor service success.");
        this.activity.hideLoadingTips();
        Intent data = new Intent();
        data.putExtra("mobile", this.activity.mobile);
        data.putExtra("passport", passport.getLoginName());
        data.putExtra("passwordSha1", passport.getPassword());
        // Loading is hidden before the screen finishes.
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
