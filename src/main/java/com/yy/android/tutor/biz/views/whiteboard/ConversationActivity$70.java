/*
 * Click handler for the class button: it logs the press and passes the model's whiteboard status
 * to the activity, so the click is handled using the status read at the moment of the click.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.view.View;

import com.yy.android.tutor.common.utils.Logger;

final class ConversationActivity$70 implements View.OnClickListener {
    private ConversationActivity activity;
    ConversationActivity$70(ConversationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Logger.info("TCN:ConversationActivity", "press class Button clicked");
        activity.onClassButtonClicked(activity.mModel.getWhiteboardStatus());
    }}
