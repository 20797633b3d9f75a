/*
 * Click listener that keeps no reference to the activity it receives and does nothing on click.
 */
package com.yy.android.tutor.student.views;

import android.view.View;

final class EvaluateActivity$6 implements android.view.View.OnClickListener {
    EvaluateActivity$6(EvaluateActivity evaluateactivity) {
        super();
    }

    @Override
    public final void onClick(View view) {
    }
}
