/*
 * Carries one student's achievement figures keyed by user id. The ask count, lesson time and
 * teacher count are strings, stored exactly as passed, in public writable fields.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class StudentAchievement implements MinifyDisabledObject {

    public int userId;

    public String askCount;

    public String lessonTime;

    public String teacherCount;


    public StudentAchievement(int userId, String askCount, String lessonTime, String teacherCount) {
        this.userId = userId;
        this.askCount = askCount;
        this.lessonTime = lessonTime;
        this.teacherCount = teacherCount;
    }
}
