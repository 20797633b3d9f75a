/*
 * Student extends User with four profile values (school, grade, lesson time and teacher count),
 * each kept in a private field with a plain getter and setter and no checks.
 */
package com.yy.android.tutor.biz.models;

public class Student extends User {

    private String mSchool;

    private Grade mGrade;

    /**
     * Lesson time and teacher count start at 0 until set; school and grade start as null.
     */
    private int mLessonTime;

    private int mTeacherCount;


    public String getSchool() {
        return mSchool;
    }


    public void setSchool(String school) {
        mSchool = school;
    }


    public Grade getGrade() {
        return mGrade;
    }


    public void setGrade(Grade grade) {
        mGrade = grade;
    }


    public int getLessonTime() {
        return mLessonTime;
    }


    public void setLessonTime(int lessonTime) {
        mLessonTime = lessonTime;
    }


    public int getTeacherCount() {
        return mTeacherCount;
    }


    public void setTeacherCount(int teacherCount) {
        mTeacherCount = teacherCount;
    }

}
