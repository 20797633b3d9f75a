/*
 * Conversation message with a Subject and a popup flag in its payload. Readers assume a payload
 * exists, and the setter only builds one when none is present.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.models.Subject;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class CourseDetailMsg extends BaseConversationMsg<CourseDetailMsg.Payload>{

	public CourseDetailMsg(){
		super(CourseDetailMsg.class);
	}
	
	/**
	 * Throws NullPointerException when the payload is absent; needPopup has the same precondition.
	 */
	public Subject getSubject(){
		return getPayload().subject;
	}
	
	/**
	 * This does nothing if a payload already exists, for example one that was deserialized, so it
	 * cannot replace an existing subject.
	 */
	public void setSubject(Subject subject){
		if(null == getPayload()){
			Payload payload = new Payload();
			payload.subject = subject;
			setPayload(payload);
		}
	}
	
	public boolean needPopup(){
		return getPayload().popup;
	}
	
	static class Payload implements MinifyDisabledObject{
		@SerializedName("subject")
        @Expose(serialize = true, deserialize = true)
		Subject subject;
		@SerializedName("popup")
        @Expose(serialize = true, deserialize = true)
		boolean popup;
	}
}
