/*
 * Holds one stream's publish status: a numeric stream name, the media type, the stream type and
 * the publish state, each set through its own setter.
 */
package com.edu.edumediasdk.Media;

import com.edu.edumediasdk.BaseData;
import com.edu.edumediasdk.Enum.MediaPublishStatusEnum;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.StreamTypeEnum;

/**
 * Description : 媒体发布状态信息
 */
public class MediaPublishStatusInfo extends BaseData {
    /**
     * 流名
     */
    private long streamName;
    /**
     * 媒体类型
     */
    private MediaTypeEnum mediaTypeEnum;
    /**
     * 流类型
     */
    private StreamTypeEnum streamTypeEnum;
    /**
     * 媒体发布状态
     */
    private MediaPublishStatusEnum mediaPublishStatusEnum;

    /**
     * No constructor takes values, so every field is null or 0 until its setter runs.
     */
    public void setMediaTypeEnum(MediaTypeEnum mediaTypeEnum){
        this.mediaTypeEnum = mediaTypeEnum;
    }

    public long getStreamName() {
        return streamName;
    }

    /**
     * The stream name is stored as a long, so it is a number and not text, unlike PlayQuality's
     * streamName.
     */
    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }

    public StreamTypeEnum getStreamTypeEnum() {
        return streamTypeEnum;
    }

    public void setStreamTypeEnum(StreamTypeEnum streamTypeEnum) {
        this.streamTypeEnum = streamTypeEnum;
    }

    public MediaPublishStatusEnum getMediaPublishStatusEnum() {
        return mediaPublishStatusEnum;
    }

    public void setMediaPublishStatusEnum(MediaPublishStatusEnum mediaPublishStatusEnum) {
        this.mediaPublishStatusEnum = mediaPublishStatusEnum;
    }
}
