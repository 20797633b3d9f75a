/*
 * A report of one volume sample for a conversation and channel, tagged with a purpose code and a
 * user id. toJson writes it, with version fixed at 1, under the SerializedName keys.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.rpc.AudioVolumeRecord;
import com.yy.android.tutor.common.utils.JsonUtils;

public class AudioVolumeStatics implements MinifyDisabledObject {

	@SerializedName("version")
	private int version = 1;

	@SerializedName("convId")
	private String convId;

	@SerializedName("purpose")
	private int purpose;

	@SerializedName("channel")
	private long channelId;

	@SerializedName("uid")
	private long uid;

	@SerializedName("volume")
	private AudioVolumeRecord.Volume volume;

	public AudioVolumeStatics(String convId, int purpose, long channelId, long uid, AudioVolumeRecord.Volume volume) {
		this.convId = convId;
		this.purpose = purpose;
		this.channelId = channelId;
		this.uid = uid;
		this.volume = volume;
	}

	/**
	 * Uses the shared JsonUtils.reportGson, so that instance's settings decide the output format.
	 */
	public String toJson() {
		return JsonUtils.reportGson.toJson(this);
	}
}
