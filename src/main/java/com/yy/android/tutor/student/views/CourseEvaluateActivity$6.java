package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.views.controls.DialogBuilder;

/**
 * Action listener for the confirmation dialog, holding the activity and the dialog it closes.
 */
final class CourseEvaluateActivity$6
    implements DialogBuilder.OnActionListener
{
    private CourseEvaluateActivity activity;
    private DialogBuilder dialog;

    @Override
    public final void onAction(int i)
    {
        // The dialog is dismissed first, so it is already closed when the activity runs its
        // confirm step.
        dialog.dismiss();
        activity.onConfirmButtonPressed();
    }

    CourseEvaluateActivity$6(CourseEvaluateActivity activity, DialogBuilder dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
