package com.yy.android.tutor.biz.views;

import android.os.Bundle;
import android.view.View;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.LoadingBaseActivity;
import com.yy.android.tutor.common.views.controls.DialogBuilder;
import com.yy.android.tutor.student.R;

/**
 * Base of the screens tied to one lesson and its teacher (evaluation and its success screen).
 * It reads the extras "lesson_id", "teacher_id" and "associateCode" (where the screen was opened
 * from), and offers a leave confirmation: onConfirmDialog asks, onConfirmButtonPressed leaves.
 */
public class AssociateActivity extends LoadingBaseActivity implements View.OnClickListener {
    private static final String TAG = "TApp:AssociateActivity";

    protected String mLessonId;
    protected long mTeacherUid;
    protected int mAssociateSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLessonId = getIntent().getStringExtra("lesson_id");
        mTeacherUid = getIntent().getLongExtra("teacher_id", 0L);
        mAssociateSource = getIntent().getIntExtra("associateCode", 0);
        Logger.info(TAG, "lesson: " + mLessonId + ", teacher: " + mTeacherUid + ", source: " + mAssociateSource);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Asks whether to leave; the confirm button calls onConfirmButtonPressed.
     */
    protected void onConfirmDialog() {
        final DialogBuilder dialog = new DialogBuilder(this);
        dialog.setMessage(R.string.associate_leave_confirm)
                .setLeftButton(R.string.views_dialog_cancel)
                .setRightButton(R.string.associate_leave, new DialogBuilder.OnActionListener() {
                    @Override
                    public void onAction(int which) {
                        dialog.dismiss();
                        onConfirmButtonPressed();
                    }
                }).show();
    }

    /**
     * Leaves the screen.
     */
    public void onConfirmButtonPressed() {
        finish();
    }
}
