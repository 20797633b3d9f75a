/*
 * Passes each check change of its checkbox to updateChecked under the bt_eva_td_ask id, which adds
 * or removes flag value 1 in the comment's done field.
 */
package com.yy.android.tutor.student.views;

import android.widget.CompoundButton;

import com.yy.android.tutor.student.R;

final class EvaluateActivity$1 implements android.widget.CompoundButton.OnCheckedChangeListener {
    EvaluateActivity$1(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.updateChecked(R.id.bt_eva_td_ask, flag);
    }

    private EvaluateActivity activity;
}
