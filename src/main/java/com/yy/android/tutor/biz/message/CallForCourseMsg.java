/*
 * Call request whose payload is a CourseConversationTopic, supplying that topic's adapter Gson as
 * the payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.CourseConversationTopic;

public class CallForCourseMsg extends BaseCallingMsg<CourseConversationTopic> {

	protected CallForCourseMsg() {
		super(CallForCourseMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return CourseConversationTopic.getAdapterGson();
	}
}
