/*
 * Click handler that asks the activity to add a tag and then reports the add-tag statistics event,
 * so the event is reported after the tag action has run.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;

final class ConversationActivity$6 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$6(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.doAddTag();
        activity.clickEventReport(StatEvent.WHITEBOARD_ADD_TAG.eventId());
    }}
