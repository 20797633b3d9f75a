/*
 * Cancels an outgoing call; it has a raw-typed payload and no custom payload Gson.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;

public class CancelCallMsg extends BaseCallingMsg {

	protected CancelCallMsg() {
		super(CancelCallMsg.class);
	}

	@Override
	protected Gson getPayloadGson() {
		return null;
	}
}
