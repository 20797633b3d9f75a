/*
 * Message that pushes a PPT, exposing the identifier from the payload's "ppt" key.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * 推送PPT的消息
 */
public class PushPptMsg extends Message< PushPptMsg.Payload > {
	public PushPptMsg() {
		super( PushPptMsg.class );
	}

	@Override protected Gson getPayloadGson() {
		return null;
	}

	public String getPptId() {
		// Yields null both when no payload is set and when the key was missing.
		return getPayload() != null ? getPayload().ppt : null;
	}

	public static class Payload implements MinifyDisabledObject {
		@Expose
		@SerializedName( "ppt" )
		String ppt;
	}
 }
