/*
 * Report of flagged activity with a reason and a conversation id. Both getters return null when no
 * payload is present instead of throwing.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class HookLogReportMsg extends Message<HookLogReportMsg.Payload> {

	public HookLogReportMsg(){		
		super(HookLogReportMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}

	/**
	 * Both getters call getPayload twice, so they rely on the payload not changing between the
	 * check and the read.
	 */
	public String getReason() {
		return getPayload() == null ? null : getPayload().reason;
	}

	public String getConvId() {
		return getPayload() == null ? null : getPayload().convId;
	}

	/**
	 * 异动举报消息的payload。
	 */
	public static class Payload implements MinifyDisabledObject {

		/**
		 * 用户被举报异动的原因。
		 */
		@SerializedName("reason")
		@Expose(serialize = true, deserialize = true)
		String reason;

		/**
		 * 异动的对话ID。
		 */
		@SerializedName("convId")
		@Expose(serialize = true, deserialize = true)
		String convId;
	}
}
