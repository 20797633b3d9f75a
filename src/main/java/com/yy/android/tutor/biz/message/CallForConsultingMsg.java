/*
 * Call request whose payload is a ConsultingConversationTopic, handing that topic's own adapter
 * Gson to the base class.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.yy.android.tutor.biz.models.ConsultingConversationTopic;

public class CallForConsultingMsg extends BaseCallingMsg<ConsultingConversationTopic> {

	protected CallForConsultingMsg() {
		super(CallForConsultingMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return ConsultingConversationTopic.getAdapterGson();
	}
}
