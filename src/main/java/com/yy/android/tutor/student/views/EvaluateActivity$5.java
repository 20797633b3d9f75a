/*
 * On a radio group change, passes the group's checked button id, not the callback argument, to
 * updateRadio, which sets the comment's like to 1 or 0.
 */
package com.yy.android.tutor.student.views;

import android.widget.RadioGroup;

final class EvaluateActivity$5 implements android.widget.RadioGroup.OnCheckedChangeListener {
    EvaluateActivity$5(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        activity.updateRadio(radiogroup.getCheckedRadioButtonId());
    }

    private EvaluateActivity activity;
}
