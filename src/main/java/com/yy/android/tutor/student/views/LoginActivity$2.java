package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.common.views.controls.DatePickerDialog;
import com.yy.android.tutor.student.R;

final class LoginActivity$2 implements android.view.View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivity$2(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A new dialog is built on every tap and kept on the activity so the action listener can
        // read its birthday. The picker starts at 20000101.
        loginActivity.datePickerDialog = new DatePickerDialog.Builder().setContext(loginActivity).setTitle(R.string.register_birthday_dialog_title).setDefaultDate("20000101").setListener(new LoginActivity$2$1(this)).build();
        loginActivity.datePickerDialog.show();
    }
}
