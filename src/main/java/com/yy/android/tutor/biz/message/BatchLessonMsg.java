/*
 * Conversation message whose payload holds a list of lesson ids and a popup flag; the caller picks
 * its MessageType.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

public class BatchLessonMsg extends BaseConversationMsg<BatchLessonMsg.Payload>{

	public BatchLessonMsg(MessageType type) {
		super(type);
	}
	
	/**
	 * Throws NullPointerException when no payload has been set or received; needPopup below
	 * behaves the same way.
	 */
	public List<String> getLessonIds(){
		return getPayload().lessonIds;
	}
	
	/**
	 * Fills the payload only when none exists yet, so once a payload is present these ids are
	 * silently ignored. Callers must set ids before anything else sets the payload.
	 */
	public void setLessonId(List<String> ids){
		if(null == getPayload()){
			Payload payload = new Payload();
			payload.lessonIds = ids;
			setPayload(payload);
		}
	}
	
	public boolean needPopup(){
		return getPayload().popup;
	}
	
	static class Payload implements MinifyDisabledObject {
		@SerializedName("lessonIds")
		@Expose(serialize = true, deserialize = true)
		public List<String> lessonIds;
		@SerializedName("popup")
		@Expose(serialize = true, deserialize = true)
		public boolean popup;
	}
}
