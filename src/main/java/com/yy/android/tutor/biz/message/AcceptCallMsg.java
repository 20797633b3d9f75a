/*
 * Call-accept signal with a raw-typed payload and no custom payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;

public class AcceptCallMsg extends BaseCallingMsg{

	protected AcceptCallMsg() {
		super(AcceptCallMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}
}
