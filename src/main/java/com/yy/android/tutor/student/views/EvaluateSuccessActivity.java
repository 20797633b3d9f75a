/*
 * Confirmation screen shown after an evaluation is committed. On creation it reloads the lesson
 * for mLessonId through CourseManager with a second argument of true, ignoring the returned lesson
 * and only logging a failure, and wires the view-evaluation button. Pressing that button posts a
 * VIEW_EVALUATE course action for the same lesson id on the EventBus and then runs the base
 * class's confirm handling.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.android.tutor.biz.action.CallAction;
import com.yy.android.tutor.biz.action.CourseAction;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.views.AssociateActivity;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

/** 评价成功的提交界面
 *
 */
public class EvaluateSuccessActivity extends AssociateActivity {
    private static final String TAG = "TApp:EvaluateSuccessActivity";

    Button bt_view_evaluate;
    /**
     * Called from the click listener in ViewEvaluateClickListener.
     */
    @Override
    public void onConfirmButtonPressed() {
        // Asks to show this lesson's evaluation, then leaves.
        CourseAction viewEvaluateAction = new CourseAction(CourseAction.ActionIds.VIEW_EVALUATE, mLessonId);
        // The action goes out on the bus before the base confirm handling runs, with null as the
        // second CallAction argument and this activity as the third.
        EventBus.getInstance().post(new CallAction(viewEvaluateAction, null, this));

        super.onConfirmButtonPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_success);

        bt_view_evaluate = (Button) findViewById(R.id.bt_view_evaluate);
        // A static listener holding an explicit activity reference forwards the click to
        // onConfirmButtonPressed.
        bt_view_evaluate.setOnClickListener(new ViewEvaluateClickListener(this));

        // Refreshes the cached lesson so the evaluation shown next holds the new comment.
        CourseManager.INSTANCE().getLessonById(mLessonId, true).subscribe(new Action1<Lesson>() {
            @Override
            public void call(Lesson lesson) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only failures are acted on, by logging with the lesson id; the screen stays
                // usable either way.
                Logger.error(TAG, "reload lesson failed: " + mLessonId, throwable);
            }
        });
    }

    static final class ViewEvaluateClickListener implements android.view.View.OnClickListener {
        ViewEvaluateClickListener(EvaluateSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Clicking the button and calling onConfirmButtonPressed directly take the same path.
            activity.onConfirmButtonPressed();
        }

        private EvaluateSuccessActivity activity;
    }
}
