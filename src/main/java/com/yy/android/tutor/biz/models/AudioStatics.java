/*
 * A JSON report of audio link statistics for one conversation, channel and user, carrying the
 * audio SDK version and a list of records. Gson writes the private fields under their
 * SerializedName keys, and version stays 1 because nothing sets it.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.rpc.AudioLinkStaticsRecord;

import java.util.List;

public class AudioStatics implements MinifyDisabledObject {

	@SerializedName("version")
	private int version = 1;

	@SerializedName("convId")
	private String convId;

	@SerializedName("channel")
	private long channelId;

	@SerializedName("uid")
	private long uid;

	@SerializedName("audioSDKVersion")
	private String audioSDKVersion;

	@SerializedName("audioStaticsRecords")
	private List<AudioLinkStaticsRecord> records;

	public AudioStatics(String convId, long channelId, long uid, String sdkVersion, List<AudioLinkStaticsRecord> records) {
		this.convId = convId;
		this.channelId = channelId;
		this.uid = uid;
		this.audioSDKVersion = sdkVersion;
		this.records = records;
	}

	/**
	 * Returns a new default Gson on every call.
	 */
	public static Gson getAdaptGson() {
		return new Gson();
	}

}
