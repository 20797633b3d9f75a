package com.yy.android.tutor.student.views.wrongtitle;

import com.yy.android.tutor.biz.models.ErrorExercise;

/**
 * One row of the wrong-question grid: either a date header ("yyyy.MM.dd", no exercise) or one
 * wrong-question photo.
 */
public class ExerciseItem {
    private String mDate;
    private ErrorExercise mExercise;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public ErrorExercise getExercise() {
        return mExercise;
    }

    public void setExercise(ErrorExercise exercise) {
        mExercise = exercise;
    }
}
