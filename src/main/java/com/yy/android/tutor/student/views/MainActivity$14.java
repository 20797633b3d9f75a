package com.yy.android.tutor.student.views;

import android.content.Intent;

import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.WebViewDialogActivity;

import rx.functions.Action1;

/**
 * Reacts only to evaluateDialog class events and ignores every other type. It opens
 * WebViewDialogActivity with the event's "lesson" parameter as an extra.
 */
final class MainActivity$14 implements Action1 {

    private MainActivity activity;

    MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        ClassEvent classEvent = (ClassEvent) o;
        if (classEvent.getType() == ClassEvent.ClassEventType.evaluateDialog) {
            Lesson lesson = (Lesson) classEvent.getParam("lesson");
            Intent intent = new Intent(activity, WebViewDialogActivity.class);
            intent.putExtra("lesson", lesson);
            activity.startActivity(intent);
        }
    }
}
