package com.yy.android.tutor.biz.action;

import com.yy.android.tutor.biz.models.Course;

/** A course-card action about a whole course (appoint, buy, renew, card buttons). */
public class CourseActionRequest extends CourseAction {

    private final Course mCourse;
    private final int mParam;

    public CourseActionRequest(ActionIds actionId, Course course, int param) {
        super(actionId, course != null ? course.getId() : null);
        mCourse = course;
        mParam = param;
    }

    public Course getCourse() {
        return mCourse;
    }

    public int getParam() {
        return mParam;
    }
}
