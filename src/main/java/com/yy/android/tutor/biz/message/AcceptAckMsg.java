/*
 * Acknowledgement for an accepted call, carrying a single integer under the JSON key code. The
 * constructor builds its payload immediately, and getAckCode reads it back.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class AcceptAckMsg extends BaseCallingMsg<AcceptAckMsg.CallInAck>{

	public static final int ACK_OK = 0;
	public static final int ACK_ERROR = 1;
	
	protected AcceptAckMsg(int code) {
		super(AcceptAckMsg.class);
		CallInAck ack = new CallInAck();
		// The payload is attached before code is assigned; this still works because the same
		// CallInAck object is changed afterwards.
		setPayload(ack);
		ack.code = code;
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}

	public int getAckCode() {
		// A missing payload is reported as ACK_ERROR, so an absent body reads as a failed accept.
		return null == getPayload() ? ACK_ERROR : getPayload().code;
	}
	
	static class CallInAck implements MinifyDisabledObject{
		@SerializedName("code")
	    @Expose(serialize = true, deserialize = true)
	    int code;
	}
}
