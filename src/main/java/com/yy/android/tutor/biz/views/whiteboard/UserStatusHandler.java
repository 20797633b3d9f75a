/*
 * Receives CnUserStatus objects on the main thread and hands each one to the state machine as an
 * Init event for the sender uid stamped by handleUserStatusJson. The machine then copies the
 * status fields onto the matching partner or onto my own entry.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.ConversationEvent;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class UserStatusHandler implements Action1 {
	private ConversationStateMachine machine;

	UserStatusHandler(ConversationStateMachine conversationStateMachine) {
		this.machine = conversationStateMachine;
	}
	
	@Override
	public final void call(Object cnUserStatus) {
		CnUserStatus userStatus = (CnUserStatus)cnUserStatus;
		if (userStatus == null) {
			Logger.debug("TCN:CnStateMachine", "Handle CnUserStatus, status is null");
			return;
		}
		// Statuses that arrive before setTopic are thrown away, not queued.
		if (machine.topic == null) {
			Logger.warn("TCN:CnStateMachine", "onUserStatus, mTopic is null,CnUserStatus: " + userStatus);
			return;
		}	
		machine.onConversationEvent(ConversationEvent.Init, userStatus, userStatus.getFromUid());
	}
}
