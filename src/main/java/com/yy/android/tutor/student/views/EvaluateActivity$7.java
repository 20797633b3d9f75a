/*
 * Submits the evaluation on click: it shows a committing tip, copies the typed text into mComment,
 * and posts mComment through mLesson. The result is delivered on the Android main thread, and the
 * activity is told of success or failure.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

final class EvaluateActivity$7 implements android.view.View.OnClickListener {
    final EvaluateActivity activity;

    EvaluateActivity$7(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLoadingTips(R.string.evaluate_committing);
        // The comment text is read when the button is pressed, so edits made up to that moment are
        // sent.
        activity.mComment.setContent(activity.ed_eva_comment.getText().toString());
        activity.mLesson.postCommentToTeacher(activity.mComment).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

            @Override
            public final void call(Object obj) {
                activity.completedEvaluation();
            }

        }, new Action1() {

            @Override
            public final void call(Object obj) {
                // Anything thrown by failureEvaluation is caught and dropped, so the error
                // callback itself never throws.
                try {
                    activity.failureEvaluation();
                } catch (Throwable throwable) {
                }
            }

        });
    }

}
