/*
 * Pairs a subject name with a list of grade names and formats them as text such as "Math (7,8)".
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.ArrayList;
import java.util.List;

public class SubjectGradesPair implements MinifyDisabledObject {

    private String subject;

    /**
     * The reference is final, but the two-argument constructor stores whatever list it is given,
     * including null; the no-argument constructor supplies a new empty list.
     */
    public final List<String> grades;


    public SubjectGradesPair() {
        this(null, new ArrayList<String>());
    }


    public SubjectGradesPair(String subject, List<String> grades) {
        this.subject = subject;
        this.grades = grades;
    }


    public void appendGrade(String grade) {
        grades.add(grade);
    }


    public String getSubject() {
        return subject;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }


    public String getGradesText() {

        StringBuilder builder = new StringBuilder();

        // The null check in the loop condition makes a null list yield ""; grades ["7","8"] give
        // "7,8" because a comma goes before every item but the first.
        for (int i = 0; null != grades && i < grades.size(); i++) {
            builder.append(i == 0 ? "" : ",").append(grades.get(i));
        }

        return builder.toString();
    }


    @Override
    public String toString() {
        return String.format("%s (%s)", getSubject(), getGradesText());
    }
}
