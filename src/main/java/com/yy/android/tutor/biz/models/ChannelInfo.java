/*
 * Gson model holding one channel id under the JSON key "channel"; getSubChannelId returns the same
 * value, so both getters always agree.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * 频道信息, 目前只用一个channelId
 */
public class ChannelInfo implements MinifyDisabledObject {

	/**
	 * Stays 0 when the key is absent from the JSON.
	 */
	@Expose(serialize = true, deserialize = true) 
	@SerializedName("channel") 
	private long mChannelId;

	public long getChannelId() {
		return mChannelId;
	}

	public void setChannelId(long channelId) {
		mChannelId = channelId;
	}

	public long getSubChannelId() {
		return mChannelId;
	}

	@Override
	public String toString() {
		return "ChannelInfo{" +
				"mChannelId=" + mChannelId +
				"}";
	}
}
