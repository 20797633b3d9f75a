package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Countdown tick: at 0 it stops the timer and re-enables resend; otherwise the label shows
 * remaining seconds.
 */
final class RegisterFragment$18 implements Action1<Long> {
	private RegisterFragment fragment;

	RegisterFragment$18(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Long time) {
		if (time == 0L) {
			SubscriptionUtils.unsubscribe(fragment.resendTimer);
			fragment.resendButton.setText(R.string.register_resend_button_text_resend);
			fragment.resendButton.setEnabled(true);
		} else {
			fragment.resendButton.setText(fragment.getString(R.string.register_resend_button_text_sending) + "  " + time);
		}

	}
}
