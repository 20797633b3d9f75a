/*
 * Reply to an incoming call, with an integer code in its payload under the JSON key code. The
 * constructor sets that code, and getAckCode returns it.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * 针对呼叫的ACK。
 */
public class CallAckMsg extends BaseCallingMsg<CallAckMsg.CallInAck> {

    /**
     * Code 0 means the callee is ringing and code 1 means it is busy.
     */
    public static final int ACK_RINGING = 0;
    public static final int ACK_BUSY = 1;
    
	protected CallAckMsg(int ackCode) {
		super(CallAckMsg.class);
		CallInAck ack = new CallInAck();
		setPayload(ack);
		ack.code = ackCode;
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}

	public int getAckCode(){
		// A missing payload is read as ACK_BUSY, so the call is not treated as ringing.
		return null == getPayload() ? ACK_BUSY : getPayload().code;
	}
	
	static class CallInAck implements MinifyDisabledObject {
	    @SerializedName("code")
	    @Expose(serialize = true, deserialize = true)
	    int code;
	}
}
