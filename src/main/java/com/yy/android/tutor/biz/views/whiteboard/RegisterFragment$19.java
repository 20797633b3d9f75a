package com.yy.android.tutor.biz.views.whiteboard;

import rx.functions.Action1;

/**
 * Only logs timer errors. The resend button keeps its current disabled state.
 */
final class RegisterFragment$19 implements Action1<Throwable> {
	RegisterFragment$19(RegisterFragment fragment) {
	}

	@Override
	public final void call(Throwable throwable) {
		com.yy.android.tutor.common.utils.Logger.e(RegisterFragment.class.getSimpleName(), "ResendSmsTimer throw an exception.", throwable);
	}
}
