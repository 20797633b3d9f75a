/*
 * Copies the date chosen in the fragment's birthday picker into the birthday field when the
 * dialog's action fires.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.views.controls.AlertDialog;

final class BirthdayPickListener implements AlertDialog.OnDialogActionListener {
    private RegisterFragment registerFragment;

    BirthdayPickListener(RegisterFragment fragment){
        this.registerFragment = fragment;
    }

    @Override
    public void onAction(int which) {
        // Reads birthdayPicker at call time; the birthday field's click handler assigns it before
        // showing the dialog.
        registerFragment.birthdayEdit.getEdit().setText(registerFragment.birthdayPicker.getDate());
    }
}
