/*
 * Passes each check change of its checkbox to updateChecked under the bt_eva_td_help id, which
 * adds or removes flag value 4 in the comment's done field.
 */
package com.yy.android.tutor.student.views;

import android.widget.CompoundButton;

import com.yy.android.tutor.student.R;

final class EvaluateActivity$3 implements android.widget.CompoundButton.OnCheckedChangeListener {
    EvaluateActivity$3(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.updateChecked(R.id.bt_eva_td_help, flag);
    }

    private EvaluateActivity activity;
}
