/*
 * Filter for ArrangedLessonCommand events. It logs each command and passes only those of type
 * Lesson with non-null data, so the following flatMap only receives commands that carry a lessons
 * list to read.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.events.ArrangedLessonCommand;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Func1;

final class ArrangedLessonDataSetFilter implements Func1{

    ArrangedLessonDataSetFilter(CourseTableFragment fragment) {
    }

    @Override
    public Object call(Object o) {
        ArrangedLessonCommand command = (ArrangedLessonCommand) o;
        Logger.d(CourseTableFragment.TAG, "dataSet : " + command);
        ArrangedLessonCommand.ArrangedLessonData lessonData = command.getData();
        return command.getType() == ArrangedLessonCommand.ArrangedLessonType.Lesson && lessonData != null;
    }
}
