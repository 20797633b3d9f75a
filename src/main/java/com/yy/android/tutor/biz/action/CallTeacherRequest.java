package com.yy.android.tutor.biz.action;

import com.yy.android.tutor.biz.models.User;

/** A course-card action about a person: call the teacher of a course, or show a user. */
public class CallTeacherRequest extends CourseAction {

    private final User mUser;

    public CallTeacherRequest(ActionIds actionId, String targetId, User user) {
        super(actionId, targetId);
        mUser = user;
    }

    public CallTeacherRequest(ActionIds actionId, long targetId, User user) {
        super(actionId, targetId);
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
