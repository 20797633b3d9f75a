/*
 * Orders lesson evaluations by end time, newest first, so WebViewDialogActivity can take the first
 * entry of the sorted list as the latest lesson.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.biz.models.LessonEvaluate;

import java.util.Comparator;

final class EvaluateComparator implements Comparator {
    EvaluateComparator(WebViewDialogActivity webViewDialogActivity) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        LessonEvaluate lesson1 = (LessonEvaluate) lhs;
        LessonEvaluate lesson2 = (LessonEvaluate) rhs;

        return lesson2.getEndTime().compareTo(lesson1.getEndTime());
    }
}
