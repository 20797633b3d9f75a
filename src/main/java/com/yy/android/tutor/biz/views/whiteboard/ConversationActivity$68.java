/*
 * Click handler on the exit-class timeout dialog that closes it and shows the call screen instead
 * of leaving the class.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

final class ConversationActivity$68 implements View.OnClickListener {
    private ConversationActivity activity;
    private ExitClassTimeoutDialog dialog;
    ConversationActivity$68(ConversationActivity activity, ExitClassTimeoutDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.showCallScreen(true);
	}}
