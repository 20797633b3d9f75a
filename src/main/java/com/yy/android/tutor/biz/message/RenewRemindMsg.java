/*
 * Conversation message reminding about renewing lessons, giving the subject and whether to pop up.
 * Unlike the other messages shown, it supplies its own payload Gson, in which a CodeAnnotations
 * instance is registered as the type adapter for Subject.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;

/**
 * 续课提醒消息
 */
public class RenewRemindMsg extends  BaseConversationMsg< RenewRemindMsg.Payload > {

	static class Payload implements MinifyDisabledObject {
		@Expose( serialize = true, deserialize = true )
		@SerializedName( "subject" )
		Subject subject;

		@Expose( serialize = true, deserialize = true )
		@SerializedName( "popup" )
		boolean popup;
	}

    public RenewRemindMsg() {
        super( RenewRemindMsg.class );
    }

	/**
	 * Both getters dereference the payload directly and the constructor sets none, so a payload
	 * must be in place before either is called.
	 */
	public Subject getSubject() {
		return getPayload().subject;
	}

	public boolean needPopup() {
		return getPayload().popup;
	}

    @Override
    protected Gson getPayloadGson() {
        // Builds a new Gson instance on every call, and any type other than Subject keeps Gson's
        // default handling.
        return new GsonBuilder().registerTypeAdapter( Subject.class, new CodeAnnotations() ).create();
    }
}
