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
		/**
		 * The JSON key is lessonId though the field is named trialId; only the key counts on the
		 * wire.
		 */
		@SerializedName("lessonId")
		@Expose(serialize = true, deserialize = true)
		String trialId;
		@SerializedName("result")
		@Expose(serialize = true, deserialize = true)
		boolean result;
	}
}
