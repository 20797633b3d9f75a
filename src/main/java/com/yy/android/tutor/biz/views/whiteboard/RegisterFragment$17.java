package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Lookup failure is logged and shown on the mobile field; any exception from setError is
 * swallowed.
 */
final class RegisterFragment$17 implements Action1<Throwable> {
	private RegisterFragment fragment;

	RegisterFragment$17(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Throwable e) {
		com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "Check service state failed!", e);
		try {
			fragment.mobileEdit.setError(R.string.register_tips_check_service_error);
		} catch (Throwable ignored) {
		}
	}
}
