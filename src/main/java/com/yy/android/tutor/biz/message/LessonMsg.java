/*
 * Conversation message about one lesson whose type comes from the caller. Its payload holds the
 * lesson id, a popup flag, an integer reason and a description.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class LessonMsg extends BaseConversationMsg<LessonMsg.Payload>{

	public LessonMsg(MessageType type) {
		super(type);
	}
	
	/**
	 * None of the readers check for null, so each one throws NullPointerException until a payload
	 * exists.
	 */
	public String getLessonId(){
		return getPayload().lessonId;
	}
	
	/**
	 * Sets the id only by creating a new payload; when one already exists the call has no effect.
	 */
	public void setLessonId(String id){
		if(null == getPayload()){
			Payload payload = new Payload();
			payload.lessonId = id;
			setPayload(payload);
		}
	}
	
	public boolean needPopup(){
		return getPayload().popup;
	}
	
	/**
	 * If reason is missing from the JSON, Gson leaves it at 0, the same as an explicit 0.
	 */
	public int reason(){
	    return getPayload().reason;
    }
    
    public String desc(){
        return getPayload().desc;
    }
	
	static class Payload implements MinifyDisabledObject {
		@SerializedName("lessonId")
        @Expose(serialize = true, deserialize = true)
		String lessonId;
		@SerializedName("popup")
        @Expose(serialize = true, deserialize = true)
		boolean popup;
		@SerializedName("reason")
        @Expose(serialize = true, deserialize = true)
        int reason;
		@SerializedName("desc")
        @Expose(serialize = true, deserialize = true)
        String desc;
	}
}
