/*
 * Result handler for the teacher lookup in EvaluateTTSView: it ends the view's subscription, then,
 * for a Teacher, writes the display name and seniority.
 */
package com.yy.android.tutor.biz.views.coursecards;

import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class TeacherUserCallback implements Action1 {
    private EvaluateTTSView view;
    private long uid;

    TeacherUserCallback(EvaluateTTSView view, long uid) {
        this.view = view;
        this.uid = uid;
    }

    @Override
    public final void call(Object obj) {
        User u = (User) obj;
        RxUtils.unsubscribe(view.subscription);
        if (u instanceof Teacher) {
            Teacher teacher = (Teacher) u;
            view.userName.setText(teacher.getDisplayName());
            // Seniority is printed as a number directly followed by the seniority string, so 5
            // gives "5" plus that text with no space.
            view.schoolAge.setText(String.format("%d%s", teacher.getSeniority(), view.getResources()
                    .getString(R.string.seniority)));
        } else {
            // A non-Teacher or null result is only logged with the requested uid.
            Logger.d(EvaluateTTSView.TAG, "error get user is not Teacher : uid =" + uid);
        }
    }
}
