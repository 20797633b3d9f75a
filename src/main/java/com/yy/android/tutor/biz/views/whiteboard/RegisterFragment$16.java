package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.student.R;

import java.util.List;

import rx.functions.Action1;

/**
 * Mobile lookup result: an empty list means the number is free, so trimmed fields are saved and
 * the registration SMS sent.
 */
final class RegisterFragment$16 implements Action1<List> {
	private RegisterFragment fragment;

	RegisterFragment$16(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(List users) {
		if (users.isEmpty()) {
			fragment.countryCode = fragment.countryCodeEdit.getEdit().getText().toString().trim();
			fragment.mobile = fragment.mobileEdit.getEdit().getText().toString().trim();
			com.yy.android.tutor.common.utils.Logger.i(RegisterFragment.class.getSimpleName(), String.format("Sending register SMS to %s", fragment.mobile));
			Session.INSTANCE().sendSMSCodeForRegOrLogin(fragment.mobile, null);
		} else {
			// A non-empty list means an account already uses this number.
			fragment.mobileEdit.setError(R.string.register_tips_account_exist);
		}
	}
}
