/*
 * Message reporting the outcome of a grab for a lesson, identified by its lessonId, with a boolean
 * result. It exposes no accessors and uses no custom payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class GrabResultMsg extends Message<GrabResultMsg.Payload>{

	public GrabResultMsg() {
		super(GrabResultMsg.class );
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}

	static class Payload implements MinifyDisabledObject{
		/** The lesson id, under the JSON key lessonId. */
		@SerializedName("lessonId")
		@Expose(serialize = true, deserialize = true)
		String lessonId;
		/**
		 * If the key is absent from the JSON, Gson leaves this at false.
		 */
		@SerializedName("result")
		@Expose(serialize = true, deserialize = true)
		boolean result;
	}
}
