/*
 * Carries one teacher's achievement figures keyed by user id. The answer count, lesson time and
 * student count are strings, stored as passed, in public writable fields.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class TeacherAchievement implements MinifyDisabledObject {

    public int userId;

    public String answerCount;

    public String lessonTime;

    public String studentCount;


    public TeacherAchievement(int userId, String answerCount, String lessonTime, String studentCount) {
        this.userId = userId;
        this.answerCount = answerCount;
        this.lessonTime = lessonTime;
        this.studentCount = studentCount;
    }
}
