/*
 * Runs when the tutor service accepts the parent registration. It fills the summary views with the
 * mobile, birthday and grade captured at commit time, then shows the finished page.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class TutorRegisterSuccessAction implements Action1<Object> {
    private RegisterFragment fragment;
    private String mobile;
    private String birthday;
    private Grade grade;

    TutorRegisterSuccessAction(RegisterFragment fragment, String mobile, String birthday, Grade grade) {
        this.fragment = fragment;
        this.mobile = mobile;
        this.birthday = birthday;
        this.grade = grade;
    }

    @Override
    public void call(Object result) {
        Logger.debug("RegisterFragment", "Register to tutor service success.");
        // The summary views are looked up in the root layout on each call, so the register layout
        // must contain them.
        TextView view = (TextView) fragment.rootLayout.findViewById(R.id.register_success_mobile);
        view.setText(mobile);
        view = (TextView) fragment.rootLayout.findViewById(R.id.register_success_birthday);
        view.setText(birthday);
        view = (TextView) fragment.rootLayout.findViewById(R.id.register_success_grade);
        // Shows the grade's description text rather than the raw Grade value.
        view.setText(grade.getDesc());
        int count = fragment.rootLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Finished is at position 0, so only the first child stays visible.
            if (RegisterFragment.RegisterStep.Finished.index == i) {
                fragment.rootLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                fragment.rootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
