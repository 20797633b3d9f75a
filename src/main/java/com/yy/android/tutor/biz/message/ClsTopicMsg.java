/*
 * Conversation message whose payload is a LessonConversationTopic, overriding the base default
 * with the topic's adapter Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;

public class ClsTopicMsg extends BaseConversationMsg<LessonConversationTopic>{
	public ClsTopicMsg(){
		super(ClsTopicMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return LessonConversationTopic.getAdapterGson();
	}
}
