/*
 * Receives the accounts found for the mobile entered during registration. An empty list means the
 * number is free, so an SMS code is requested; otherwise the mobile field reports that the account
 * exists.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;
import com.yy.android.udbopensdk.OpenUdbSdk;

import java.util.List;

import rx.functions.Action1;

final class AccountCheckListener implements Action1<List<?>> {
    private RegisterFragment registerFragment;

    AccountCheckListener(RegisterFragment fragment){
        this.registerFragment = fragment;
    }

    @Override
    public void call(List<?> users) {
        // Only emptiness matters here; the element type is never inspected.
        if (users.isEmpty()) {
            String countryCode = registerFragment.countryCodeEdit.getEdit().getText().toString();
            String mobile = registerFragment.mobileEdit.getEdit().getText().toString();
            Logger.debug("RegisterFragment", String.format("Sending register SMS to %s", mobile));
            // The country code and mobile read here are passed on so the SMS result can put them
            // into the sent-code tips.
            OpenUdbSdk.INSTANCE.registerGetSMSCode(mobile, new SmsCodeResultListener(registerFragment, countryCode, mobile));
        } else {
            registerFragment.mobileEdit.setError(R.string.register_tips_account_exist);
        }
    }
}
