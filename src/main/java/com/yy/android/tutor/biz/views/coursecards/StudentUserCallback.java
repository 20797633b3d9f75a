/*
 * Result handler for the student lookup in EvaluateSTTView: it ends the view's subscription, then
 * writes the user's display name and grade description when the user is a Student.
 */
package com.yy.android.tutor.biz.views.coursecards;

import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;

import rx.functions.Action1;

final class StudentUserCallback implements Action1 {
    private EvaluateSTTView view;
    private long uid;

    StudentUserCallback(EvaluateSTTView view, long uid) {
        this.view = view;
        this.uid = uid;
    }

    @Override
    public final void call(Object obj) {
        User u = (User) obj;
        RxUtils.unsubscribe(view.subscription);
        if (u instanceof Student) {
            Student usr = (Student) u;
            view.studentName.setText(usr.getDisplayName());
            view.studentAge.setText(usr.getGrade().getDesc());
        } else {
            // A non-Student or null result is only logged with the requested uid; the name fields
            // keep their old text.
            Logger.d(EvaluateSTTView.TAG, "error get user is not Teacher : uid =" + uid);
        }
    }
}
