package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.views.controls.BaseDialog;

/**
 * Copies the dialog's date text into the birthday field whatever the action value is.
 */
final class RegisterFragment$13 implements BaseDialog.OnActionListener {
	private RegisterFragment fragment;

	RegisterFragment$13(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAction(int action) {
		fragment.birthdayEdit.getEdit().setText(fragment.birthdayDialog.getDateText());
	}
}
