/*
 * Pairs a channel id with a numeric stream name in a mutable value object; MediaInfo holds one
 * through setExtendInfo, and BaseData gives it a JSON toString.
 */
package com.edu.edumediasdk;

public class ExtendInfo extends BaseData {

    private long channelId;
    private long streamName;

    public ExtendInfo(long channelId, long streamName) {
        this.channelId = channelId;
        this.streamName = streamName;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getStreamName() {
        return streamName;
    }

    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }
}
