package com.yy.android.tutor.student.views;

import android.content.Context;

import com.yy.android.tutor.biz.models.Grade;
import com.yy.android.tutor.biz.models.Student;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.SharedObjects;

import java.util.Arrays;
import java.util.List;

/**
 * The signed-in student's grade and the grades a student can choose, as display texts, and the
 * mapping from such a text back to the grade code.
 */
public final class StudentProvider {
    private static StudentProvider sInstance;

    private StudentProvider(Context context) {
    }

    public static synchronized StudentProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StudentProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The current student's grade text, or "" when the user is no student or has no grade. */
    public String getStudentGrade() {
        User user = SharedObjects.INSTANCE.getCurrentUser();
        if (user instanceof Student && ((Student) user).getGrade() != null) {
            return ((Student) user).getGrade().getDesc();
        }
        return "";
    }

    /** The grade texts a student can choose, from primary 1 to senior 3. */
    public List<String> getStudentGrades() {
        return Arrays.asList(Grade.getGradeDescs());
    }

    /** The code of the grade shown as {@code text}; 0 for an unknown text. */
    public int studentGradeStringToGradeId(String text) {
        Grade grade = Grade.descOf(text);
        return grade == null ? 0 : grade.getCode();
    }
}
