/*
 * Turns a filtered ArrangedLessonCommand into an Observable that emits each entry of its data's
 * lessons list; the next step casts each entry to a lesson id string.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.biz.events.ArrangedLessonCommand;

import rx.Observable;
import rx.functions.Func1;

final class ArrangedLessonListFlatMapper implements Func1{

    ArrangedLessonListFlatMapper(CourseTableFragment fragment) {
    }

    @Override
    public Object call(Object o) {
        ArrangedLessonCommand.ArrangedLessonData lessonData = ((ArrangedLessonCommand)o).getData();
        return Observable.from(lessonData.lessons);
    }
}
