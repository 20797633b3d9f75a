package com.yy.android.tutor.biz.views.coursecards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.student.R;

/**
 * A row of a lesson list: the lesson's card, its time shown with the date (a replay row).
 */
public class LessonViewHolder extends RecyclerView.ViewHolder {
    private final CourseItemCard card;

    public LessonViewHolder(Context context, View root) {
        super(root);
        card = (CourseItemCard) root.findViewById(R.id.course_item_card);
    }

    public void bind(Lesson lesson) {
        card.bindData(lesson);
        card.getCourseInfoView().bindDataWithReplayLesson(lesson);
    }
}
