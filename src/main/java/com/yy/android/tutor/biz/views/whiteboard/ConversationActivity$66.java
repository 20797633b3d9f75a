/*
 * Click handler on the exit-class timeout dialog that closes the dialog first and then leaves the
 * class with the Normal reason.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.common.models.TutorReason;

final class ConversationActivity$66 implements View.OnClickListener {
    private ConversationActivity activity;
    private ExitClassTimeoutDialog dialog;
    ConversationActivity$66(ConversationActivity activity, ExitClassTimeoutDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity._doLeave(TutorReason.Normal);
	}}
