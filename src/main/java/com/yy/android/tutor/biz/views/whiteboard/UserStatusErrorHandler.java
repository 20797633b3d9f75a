/*
 * Logs errors from the state machine's CnUserStatus subscription, casting the argument to
 * Throwable.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class UserStatusErrorHandler implements Action1 {
	UserStatusErrorHandler(ConversationStateMachine conversationStateMachine) {}
	
	@Override
	public final void call(Object error) {
		Logger.error("TCN:CnStateMachine", "Handle CnUserStatus failed.", (Throwable) error);
	}
}
