/*
 * Publish settings for one stream: a numeric stream name, a token, the view container and a bit
 * mask of published streams.
 */
package com.edu.edumediasdk.Media;

import android.widget.FrameLayout;

import com.edu.edumediasdk.BaseData;

/**
 * Description : 发布的信息
 */
public class PublishInfo extends BaseData {

    private long streamName;
    private String token;

    /**
     * 容器
     */
    private FrameLayout frameLayout = null;
    /**
     * 发布，采用位运算的方式，每个位代表一个流
     */
    private int publish = 0;
    public long getStreamName() {
        return streamName;
    }

    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    /**
     * ORs the new bits into the mask without clearing any, so 0b01 followed by 0b10 gives 0b11,
     * while setPublish replaces the mask instead.
     */
    public void setPublishWithOld(int publish){
        this.publish = this.publish | publish;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
