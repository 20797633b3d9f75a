/*
 * Updates the resend button on each countdown value by showing the seconds left beside the sending
 * label.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class CountdownSubscriber implements Action1<Long> {
    private RegisterFragment fragment;

    CountdownSubscriber(RegisterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void call(Long second) {
        // At zero the timer subscription is dropped and the button is re-enabled with the resend
        // label, which ends the countdown started after an SMS is sent.
        if (second == 0) {
            RxUtils.unsubscribe(fragment.resendTimer);
            fragment.resendButton.setText(R.string.register_resend_button_text_resend);
            fragment.resendButton.setEnabled(true);
        } else {
            fragment.resendButton.setText(fragment.getString(R.string.register_resend_button_text_sending) + "  " + second);
        }
    }
}
