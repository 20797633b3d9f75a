package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.views.controls.ListDialog;

/**
 * Puts the chosen grade description into the grade field, then dismisses the dialog that reported
 * the choice.
 */
final class RegisterFragment$14 implements ListDialog.OnChoiceListener {
	private RegisterFragment fragment;
	private ListDialog dialog;

	RegisterFragment$14(RegisterFragment fragment, com.yy.android.tutor.common.views.controls.ListDialog listDialog) {
		this.fragment = fragment;
		dialog = listDialog;
	}

	@Override
	public final void onChoice(String choice) {
		fragment.gradeEdit.getEdit().setText(choice);
		dialog.dismiss();
	}
}
