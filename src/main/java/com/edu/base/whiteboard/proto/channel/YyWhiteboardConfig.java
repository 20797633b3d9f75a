/*
 * Whiteboard configuration for this channel type that adds a required app name, a service type and
 * an optional ChannelInfo to the base config's channel id.
 */
package com.edu.base.whiteboard.proto.channel;

import android.text.TextUtils;

import com.edu.base.edubase.models.ChannelInfo;

public class YyWhiteboardConfig extends WhiteboardConfig {

    private final String mAppName;
    private ChannelInfo mChannelInfo;
    private final int mSvcType;

    public YyWhiteboardConfig(long channelId, int svcType, String appName) {
        super(channelId);

        // The base constructor has already run with the channel id when an empty or null appName
        // throws.
        if (TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("appName is empty.");
        } else {
            this.mSvcType = svcType;
            this.mAppName = appName;
        }
    }

    public String getAppName() {
        return this.mAppName;
    }

    public ChannelInfo getChannelInfo() {
        return this.mChannelInfo;
    }

    @Override
    public long getSubChannelId() {
        // -1 means no ChannelInfo has been set yet, since the constructor never sets one.
        return this.mChannelInfo != null ? this.mChannelInfo.getSubChannelId() : -1L;
    }

    public int getSvcType() {
        return this.mSvcType;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.mChannelInfo = channelInfo;
    }

    @Override
    public String toString() {
        return "YyWhiteboardConfig{channelInfo=" + this.mChannelInfo + "," + super.toString() + "}";
    }
}
