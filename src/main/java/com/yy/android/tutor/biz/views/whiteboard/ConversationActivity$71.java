/*
 * Click handler for the leave button: it logs the press, runs the activity's leave handling, and
 * reports the leave-button statistics event only after that handling returns.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.common.utils.Logger;

final class ConversationActivity$71 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$71(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Logger.info("TCN:ConversationActivity", "press leave Button clicked");
        activity.onLeaveButtonClicked();
        activity.clickEventReport(StatEvent.WHITEBOARD_LEAVE_BUTTON.eventId());
    }}
