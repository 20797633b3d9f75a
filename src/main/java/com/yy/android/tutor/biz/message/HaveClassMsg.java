/*
 * Conversation message naming a lesson through lessonId, with a popup flag in the same payload.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class HaveClassMsg extends BaseConversationMsg<HaveClassMsg.Payload>{

	public HaveClassMsg(){
		super(HaveClassMsg.class);
	}
	
	/**
	 * Has no null check, so calling it before a payload exists throws NullPointerException.
	 */
	public String getLessonId(){
		return getPayload().lessonId;
	}
	
	static class Payload implements MinifyDisabledObject{
		@SerializedName("lessonId")
		@Expose(serialize = true, deserialize = true)
		String lessonId;
		@SerializedName("popup")
        @Expose(serialize = true, deserialize = true)
		boolean popup;
	}
}
