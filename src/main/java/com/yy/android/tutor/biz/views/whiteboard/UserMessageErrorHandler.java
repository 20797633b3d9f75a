/*
 * Logs errors from the state machine's ChatMessage subscription, casting the argument to
 * Throwable.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class UserMessageErrorHandler implements Action1 {
	UserMessageErrorHandler(ConversationStateMachine conversationStateMachine) {}
	
	@Override
	public final void call(Object error) {
		Logger.error("TCN:CnStateMachine", "Handle WMessage Msg failed.", (Throwable) error);
	}
}
