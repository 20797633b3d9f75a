/*
 * Message pointing at a replay and its PPT, with both identifiers read from the payload.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class PushReplayMsg extends Message<PushReplayMsg.Payload> {
	public PushReplayMsg() {
		super(PushReplayMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}

	public String getReplayId() {
		// Both getters return null when no payload is set, the same result as a missing key, so
		// callers must null-check each value.
		return getPayload() == null ? null : getPayload().replayId;
	}

	public String getPptId() {
		return getPayload() == null ? null : getPayload().pptId;
	}

	public static class Payload implements MinifyDisabledObject {
		@Expose(serialize = true, deserialize = true)
		@SerializedName("replayId")
		String replayId;

		@Expose(serialize = true, deserialize = true)
		@SerializedName("pptId")
		String pptId;
	}
}
