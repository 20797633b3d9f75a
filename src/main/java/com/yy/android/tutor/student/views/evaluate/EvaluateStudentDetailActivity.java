/*
 * Reads the lesson id from the launching intent and loads that lesson through CourseManager. When
 * the result arrives on the main thread, it switches between the evaluation view and the empty
 * note. Success and failure both end in bindData, with a failure passing null, so a failed load
 * shows the same note as an unevaluated lesson. The title bar's left button only closes the
 * activity.
 */
package com.yy.android.tutor.student.views.evaluate;

import android.os.Bundle;
import android.view.View;

import com.yy.android.tutor.biz.models.CommentToStudent;
import com.yy.android.tutor.biz.models.CourseManager;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Shows the teacher's evaluation of the student for the lesson in the "lesson_id" extra
 * (EvaluateTTSViewV2), or a "not evaluated yet" note when the lesson has none.
 */
public class EvaluateStudentDetailActivity extends BaseActivity {
    private static final String TAG = "TApp:EvaluateStudentDetailActivity";

    private EvaluateTTSViewV2 mEvaluateView;
    private View mEmptyView;
    private String mLessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_student_detail);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisible(true);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEvaluateView = (EvaluateTTSViewV2) findViewById(R.id.evaluate_tts_v2_view);
        mEmptyView = findViewById(R.id.tv_evaluate_student_empty);

        // A missing extra gives null here, which is passed to getLessonById as is and also appears
        // in the failure log.
        mLessonId = getIntent().getStringExtra("lesson_id");
        // Results are moved to the main thread because bindData changes view visibility.
        CourseManager.INSTANCE().getLessonById(mLessonId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson lesson) {
                        bindData(lesson);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "getLessonById failed: " + mLessonId, throwable);
                        bindData(null);
                    }
                });
    }

    /**
     * Exactly one of the two views ends up visible. A null lesson, a lesson without a
     * CommentToStudent, and a comment whose text is null all count as not evaluated. Only
     * otherwise is the lesson handed to EvaluateTTSViewV2, which receives the whole lesson rather
     * than just the comment.
     */
    private void bindData(Lesson lesson) {
        CommentToStudent comment = lesson == null ? null : lesson.getCommentToStudent();
        if (comment == null || comment.getComment() == null) {
            mEvaluateView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mEvaluateView.setVisibility(View.VISIBLE);
        mEvaluateView.bindData(lesson);
    }
}
