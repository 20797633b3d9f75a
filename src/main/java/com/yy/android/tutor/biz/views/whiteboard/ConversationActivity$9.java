/*
 * Pen-color button that changes the whiteboard paint to the teacher's red pen, passing the color
 * resource id rather than a resolved color value.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.student.R;

final class ConversationActivity$9 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$9(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.changePaintColor(R.color.wb_red_pen_of_teacher);
    }}
