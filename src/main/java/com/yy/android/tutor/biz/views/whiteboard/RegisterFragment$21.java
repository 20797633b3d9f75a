package com.yy.android.tutor.biz.views.whiteboard;

import android.widget.TextView;

import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/**
 * Tutor registration success handler. Birthday and grade are the values captured at submit time.
 * The mobile is read from the fragment when the callback runs.
 */
final class RegisterFragment$21 implements Action1 {
    private RegisterFragment fragment;
    private String birthday;
    private Grade grade;

    RegisterFragment$21(RegisterFragment fragment, String birthday, Grade grade) {
        this.fragment = fragment;
        this.birthday = birthday;
        this.grade = grade;
    }

    @Override
    public final void call(Object o) {
        com.yy.android.tutor.common.utils.Logger.i(RegisterFragment.class.getSimpleName(), "Register to tutor service success.");
        TextView mobileView = (TextView) fragment.frameList.findViewById(R.id.register_success_mobile);
        mobileView.setText(fragment.mobile);
        TextView birthdayView = (TextView) fragment.frameList.findViewById(R.id.register_success_birthday);
        birthdayView.setText(birthday);
        TextView gradeView = (TextView) fragment.frameList.findViewById(R.id.register_success_grade);
        gradeView.setText(grade.getDesc());
        // The summary views are filled before the Finished child is made visible.
        fragment.showStep(RegisterFragment.Step.Finished);
    }
}
