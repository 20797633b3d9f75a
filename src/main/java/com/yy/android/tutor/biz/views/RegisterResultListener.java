/*
 * Handles the phone registration result. Success stores the new yyuid and shows the
 * birthday-and-grade page. A failure code or a failed call puts the message as an error on the
 * verification code field.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.Register4PhoneAck;

final class RegisterResultListener implements OnResultListener {
    private RegisterFragment registerFragment;
    RegisterResultListener(RegisterFragment fragment){
        registerFragment = fragment;
    }


    @Override
    public void onResult(IUdbResult iUdbResult) {
        // Assumes a Register4PhoneAck; any other result type throws ClassCastException.
        Register4PhoneAck ack = (Register4PhoneAck) iUdbResult;
        if (ack.resCode == 0) {
            Logger.debug("RegisterFragment", "Register to UDB success");
            registerFragment.yyuid = ack.yyuid;
            int count = registerFragment.rootLayout.getChildCount();
            // Only the SelectBirthday child, at position 1, stays visible.
            for (int i = 0; i < count; i++) {
                if (RegisterFragment.RegisterStep.SelectBirthday.index == i) {
                    registerFragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    registerFragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            Logger.error("RegisterFragment", String.format("Register to UDB failed, reason: %s", ack.getResCodeInfo()));
            // Shows the SDK's description of the code so the user can correct the SMS code and
            // commit again.
            registerFragment.verifyCodeEdit.setError(ack.getResCodeInfo());
        }

    }

    @Override
    public void onFail(String strFailMsg) {
        Logger.error("RegisterFragment", String.format("Register to UDB failed, reason: %s", strFailMsg));
        registerFragment.verifyCodeEdit.setError(strFailMsg);
    }
}
