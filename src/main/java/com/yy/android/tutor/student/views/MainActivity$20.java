package com.yy.android.tutor.student.views;

import android.content.Intent;

import com.yy.android.tutor.biz.views.WebViewDialogActivity;

import java.util.List;

import rx.functions.Action1;

/**
 * Acts only when every fetched evaluate has been accounted for. The static list is set even when
 * empty, but the dialog starts only if the list has entries.
 */
final class MainActivity$20 implements Action1 {
    private MainActivity activity;
    private List results;

    MainActivity$20(MainActivity activity, List list) {
        this.activity = activity;
        results = list;
    }

    @Override
    public void call(Object o) {
        if (activity.evaluateSize == activity.lessonSize) {
            WebViewDialogActivity.listEvaluate = results;
            if (results.size() > 0) {
                Intent intent = new Intent(activity, WebViewDialogActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
