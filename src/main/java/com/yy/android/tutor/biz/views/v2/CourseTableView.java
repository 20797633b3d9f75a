/*
 * Receives lesson groups from the model and a signal that loading has ended.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.views.v2.CourseCardAdapter.LessonGroup;

import java.util.List;

public interface CourseTableView {

    void showLessons(List<LessonGroup> lessonGroups);

    void hideLoading();
}
