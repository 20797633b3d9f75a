/*
 * Passes each conversation-timer timeout on to onConversationTimeout of the state machine that
 * created it.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.CountdownTimer;

final class ConversationTimerCallback implements CountdownTimer.TimeoutListener {
	
	private ConversationStateMachine machine;
	
	ConversationTimerCallback(ConversationStateMachine conversationStateMachine) {
		this.machine = conversationStateMachine;
	}
	
	@Override
	public final void onTimeout() {
		machine.onConversationTimeout();
	}

}
