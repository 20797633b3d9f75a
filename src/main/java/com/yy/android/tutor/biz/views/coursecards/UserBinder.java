/*
 * Main-thread success handler for LessonStateView's user lookup: stores the user on the view, then
 * fills the name, the second info line and the avatar according to the user's type.
 */
package com.yy.android.tutor.biz.views.coursecards;

import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.Teacher;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class UserBinder implements Action1<User>
{
    private LessonStateView view;
    private boolean isStudent;

    UserBinder(LessonStateView view, boolean peerIsStudent)
    {
        this.view = view;
        isStudent = peerIsStudent;
    }

    @Override
    public void call(User user)
    {
        view.user = user;
        if (user instanceof Teacher)
        {
            Teacher teacher = (Teacher) user;
            view.userName.setText(teacher.getDisplayName());
            // Seniority number followed by the localized year suffix, for example 5 followed by
            // that suffix.
            String seniority = String.format("%d%s",
                                             teacher.getSeniority(),
                                             view.getResources().getString(R.string.year_seniority));
            view.schoolAge.setText(seniority);
        }
        else if (user instanceof Student)
        {
            Student student = (Student) user;
            view.userName.setText(student.getDisplayName());
            view.schoolAge.setText(student.getGrade().getDesc());
        }
        else
        {
            // A user of neither type gets only its name; the second info line keeps whatever it
            // showed before.
            view.userName.setText(user.getDisplayName());

            Logger.warn("LessonStateView", "get user role error");
        }

        // The default avatar follows the peer role chosen in bindData, not the type of the
        // returned user.
        int defaultAvatar = (isStudent) ? R.drawable.default_student_avatar : R.drawable.default_teacher_avatar;
        ImageLoader.display(view.getContext(), user.getAvatar(), true, view.avatarImage, defaultAvatar);
    }
}
