package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.student.views.homework.HomeworkNumEvent;

import rx.functions.Action1;

/**
 * The homework badge is visible only for a positive count. Zero or a negative count hides it.
 */
final class MainActivity$11 implements Action1 {

    private MainActivity activity;

    MainActivity$11(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        final HomeworkNumEvent event = (HomeworkNumEvent) o;
        activity.mHomeworkMessageRoundTips.setVisibility(event.num <= 0 ? View.GONE : View.VISIBLE);
    }
}
