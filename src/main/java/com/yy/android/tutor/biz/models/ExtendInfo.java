package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * The media channel and stream of this side of a class, sent as JSON to the other side with the
 * whiteboard's extend-info command so that it can play the stream.
 */
public class ExtendInfo implements MinifyDisabledObject {
    @SerializedName("channelId")
    private String channelId;

    @SerializedName("streamName")
    private String streamName;

    public ExtendInfo(String channelId, String streamName) {
        this.channelId = channelId;
        this.streamName = streamName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getStreamName() {
        return streamName;
    }
}
