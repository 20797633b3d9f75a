/*
 * Toggles the more-button container using the tag stored under buttonTagKey on mMoreButton as its
 * state.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.student.R;

final class ConversationActivity$67 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$67(ConversationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A null tag means the container is closed, so the click opens it and reports 1; any other
		// tag closes it and reports 2.
		if (activity.mMoreButton.getTag(R.id.buttonTagKey) == null) {
			activity.moreButtonContainer(true);
			activity.clickEventReport(StatEvent.WHITEBOARD_MORE_BUTTON.eventId(), 1);
		}else {
			activity.moreButtonContainer(false);
			activity.clickEventReport(StatEvent.WHITEBOARD_MORE_BUTTON.eventId(), 2);
		}
	}}
