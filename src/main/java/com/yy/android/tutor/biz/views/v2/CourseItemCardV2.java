package com.yy.android.tutor.biz.views.v2;

import android.content.Context;
import android.view.View;

import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.coursecards.CourseItemCard;

/**
 * A lesson's card in a day of the course table: the course card with a line below it, which the
 * day's last card does without.
 */
public class CourseItemCardV2 extends CourseItemCard {
    private final View bottomLine;

    public CourseItemCardV2(Context context) {
        super(context);
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFCCCCCC);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, params);
    }

    public void bindData(Lesson lesson, boolean isLast) {
        bindData(lesson);
        bottomLine.setVisibility(isLast ? GONE : VISIBLE);
    }
}
