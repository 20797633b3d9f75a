/*
 * Handles ChatMessages delivered on the main thread by the state machine's subscription. For a
 * valid message, key msg.yuyue is parsed as TeacherAppointmentInfo and its topic text is shown,
 * while msg.addTag and msg.addHomework show their raw value; other keys are ignored. Any exception
 * is caught and logged, so one bad message does not reach the subscription's error handler.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.biz.models.TeacherAppointmentInfo;

import rx.functions.Action1;

final class UserMessageHandler implements Action1 {
	private ConversationStateMachine machine;

	UserMessageHandler(ConversationStateMachine conversationStateMachine) {
		this.machine = conversationStateMachine;
	}
	
	@Override
	public final void call(Object userMessage) {
		// Handle new user message.
		ChatMessage message = (ChatMessage) userMessage;
		if (message.isValid()) {
			KeyValue kv = message.getKeyValue();
			try {
				if("msg.yuyue".equals(kv.key)) {
					// An empty value is skipped without a log entry, while unparsable JSON is
					// logged.
					if(!StringUtils.isEmpty(kv.value)) {
						TeacherAppointmentInfo info = TeacherAppointmentInfo.fromJson(kv.value);
						if(info == null) {
							Logger.error("TCN:CnStateMachine", "error json:" + kv.value);
						} else {
							String msg = info.topicMsg(machine.view.getContext());
							//展示预约信息
							machine.view.showMessage(message.getSender().uid, kv.key, msg);
						}
					}
				}
				else if("msg.addTag".equals(kv.key)) {
					//展示题目标签
					machine.view.showMessage(message.getSender().uid, kv.key, kv.value);
				}
				else if("msg.addHomework".equals(kv.key)) {
					//展示作业
					machine.view.showMessage(message.getSender().uid, kv.key, kv.value);
				}
			} catch (Exception e) {
				Logger.error("TCN:CnStateMachine", "handleUserMessage, error kv:" + kv, e);
			}
		}
	}
}
