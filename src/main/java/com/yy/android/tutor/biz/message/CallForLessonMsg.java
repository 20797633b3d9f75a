/*
 * Call request whose payload is a LessonConversationTopic, supplying that topic's adapter Gson as
 * the payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;

public class CallForLessonMsg extends BaseCallingMsg<LessonConversationTopic> {

	protected CallForLessonMsg() {
		super(CallForLessonMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return LessonConversationTopic.getAdapterGson();
	}
}
