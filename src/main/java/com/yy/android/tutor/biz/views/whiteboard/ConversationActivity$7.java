/*
 * Click handler for the add-tag button while it cannot be used: it shows a short toast instead of
 * adding a tag, yet still reports the same add-tag event id as the working button.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

final class ConversationActivity$7 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$7(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ToastUtils.showShortToast(R.string.tag_button_unusable);
        activity.clickEventReport(StatEvent.WHITEBOARD_ADD_TAG.eventId());
    }}
