package com.yy.android.tutor.student.views;

import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonEvaluate;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sets lessonSize to the fetched evaluate count before the per-lesson lookups start. A null list
 * gives lessonSize 0 and a single null item. For example, 3 evaluates give lessonSize 3.
 */
final class MainActivity$2 implements Func1 {
    final MainActivity activity;
    final List list;

    MainActivity$2(MainActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Object call(Object o) {
        List lessonEvaluates = (List) o;
        activity.lessonSize = (lessonEvaluates == null ? 0 : lessonEvaluates.size());
        return lessonEvaluates == null ? Observable.just(null) : Observable.from(lessonEvaluates).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                final LessonEvaluate evaluate = (LessonEvaluate) o;
                // Each lookup copies the lesson's type code, subject, title and end time into its
                // evaluate, appends it to the shared list and increments evaluateSize.
                return CourseManager.INSTANCE().getLessonById(evaluate.getLessonId()).map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        Lesson lesson = (Lesson) o;
                        activity.evaluateSize++;
                        evaluate.setLessonType(lesson.getType().getCode());
                        evaluate.setSubject(lesson.getSubject().getDesc());
                        evaluate.setLessonTitle(lesson.getTitle());
                        evaluate.setEndTime(lesson.getEndTime());
                        list.add(evaluate);
                        return evaluate;
                    }
                });
            }
        });
    }
}
