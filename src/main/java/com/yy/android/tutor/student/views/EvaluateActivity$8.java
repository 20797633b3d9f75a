/*
 * Keeps the remaining-characters label beside the comment box current: after each edit it shows
 * 200 minus the text's length.
 */
package com.yy.android.tutor.student.views;

import android.text.Editable;
import android.text.TextWatcher;

final class EvaluateActivity$8 implements android.text.TextWatcher {
    EvaluateActivity$8(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            // For example, 35 characters typed shows 165, and an empty box shows 200.
            activity.tv_text_counts.setText(String.valueOf(200 - editable.length()));
        }
    }

    private EvaluateActivity activity;
}
