/*
 * Holds one subscribed stream's status: the media type, a numeric stream name, the stream type,
 * the subscribe state and the uid it belongs to, with a getter and setter for each.
 */
package com.edu.edumediasdk.Media;

import com.edu.edumediasdk.BaseData;
import com.edu.edumediasdk.Enum.MediaSubscribeStatusEnum;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.StreamTypeEnum;

/**
 * Description : 媒体订阅状态信息
 */
public class MediaSubscribeStatusInfo extends BaseData {
    /**
     * 媒体类型
     */
    private MediaTypeEnum mediaTypeEnum;
    /**
     * 流名
     */
    private long streamName;
    /**
     * 流类型
     */
    private StreamTypeEnum streamTypeEnum;

    /**
     * 媒体订阅状态
     */
    private MediaSubscribeStatusEnum mediaSubscribeStatusEnum;

    /**
     * Neither constructor sets the uid, so it is 0 until setUid is called.
     */
    private long uid;

    /**
     * The empty constructor leaves every field null or 0 for the setters to fill in.
     */
    public MediaSubscribeStatusInfo(){}

    /**
     * Sets the four status fields in one step, but the uid must still be set separately.
     */
    public MediaSubscribeStatusInfo(MediaTypeEnum mediaTypeEnum, long streamName,
                                    StreamTypeEnum streamTypeEnum, MediaSubscribeStatusEnum mediaSubscribeStatusEnum){
        this.mediaTypeEnum = mediaTypeEnum;
        this.streamName = streamName;
        this.streamTypeEnum = streamTypeEnum;
        this.mediaSubscribeStatusEnum = mediaSubscribeStatusEnum;
    }

    public void setMediaTypeEnum(MediaTypeEnum mediaTypeEnum){
        this.mediaTypeEnum = mediaTypeEnum;
    }

    public MediaTypeEnum getMediaTypeEnum(){
        return this.mediaTypeEnum;
    }

    /**
     * The stream name is a long, matching MediaPublishStatusInfo and SubscribeInfo.
     */
    public long getStreamName() {
        return streamName;
    }

    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }

    public StreamTypeEnum getStreamTypeEnum() {
        return streamTypeEnum;
    }

    public void setStreamTypeEnum(StreamTypeEnum streamTypeEnum) {
        this.streamTypeEnum = streamTypeEnum;
    }

    /**
     * The subscribe state is stored as given, and nothing here ties it to the media or stream
     * type.
     */
    public MediaSubscribeStatusEnum getMediaSubscribeStatusEnum() {
        return mediaSubscribeStatusEnum;
    }

    public void setMediaSubscribeStatusEnum(MediaSubscribeStatusEnum mediaSubscribeStatusEnum) {
        this.mediaSubscribeStatusEnum = mediaSubscribeStatusEnum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
