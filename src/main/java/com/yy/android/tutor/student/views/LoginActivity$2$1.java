package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

final class LoginActivity$2$1 implements DialogBuilder.OnActionListener {
    LoginActivity$2$1(LoginActivity$2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(int i) {
        // For any action value, puts the picked birthday into the password field, which fires the
        // watcher and refreshes the button state.
        owner.loginActivity.passwordText.getEdit().setText(owner.loginActivity.datePickerDialog.getBirthday());
    }

    private LoginActivity$2 owner;
}
