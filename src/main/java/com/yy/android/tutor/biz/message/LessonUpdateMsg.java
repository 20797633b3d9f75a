/*
 * Notice that a lesson changed, carrying the lesson id and a long flag. There is no custom payload
 * Gson, and both getters require a payload.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class LessonUpdateMsg extends Message<LessonUpdateMsg.Payload>{

	public LessonUpdateMsg() {
		super(LessonUpdateMsg.class );
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}
	
	public String getLessonId(){
		return getPayload().lessonId;
	}
	
	/**
	 * The value is returned as stored; a missing key leaves it at 0.
	 */
	public long getFlag(){
		return getPayload().flag;
	}
	
	static class Payload implements MinifyDisabledObject{
		@SerializedName("lessonId")
		@Expose(serialize = true, deserialize = true)
		String lessonId;
		
		@SerializedName("flag")
		@Expose(serialize = true, deserialize = true)
		long flag;
	}
}
