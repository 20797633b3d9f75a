/*
 * Generic base for conversation messages, built from either the concrete class or a MessageType,
 * that supplies no custom payload Gson by default.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;

public abstract class BaseConversationMsg<T> extends Message<T>{

	public BaseConversationMsg(Class<? extends Message> classType) {
		super(classType);
	}
	
	public BaseConversationMsg(MessageType type) {
		super(type);
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}
}
