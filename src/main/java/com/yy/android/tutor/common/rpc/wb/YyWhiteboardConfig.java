/*
 * Whiteboard configuration that adds a service type, a required non-empty app name and optional
 * channel info to the base config.
 */
package com.yy.android.tutor.common.rpc.wb;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.ChannelInfo;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;

public class YyWhiteboardConfig extends WhiteboardConfig {
    private final int mSvcType;

    public int getSvcType() {
        return mSvcType;
    }

    private final String mAppName;

    public String getAppName() {
        return mAppName;
    }

    private ChannelInfo mChannelInfo;

    public YyWhiteboardConfig(long id, int svcType, String appName) {
        super(id);

        // An empty or null appName fails construction at once.
        if(TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("appName is empty.");
        }

        this.mSvcType = svcType;
        this.mAppName = appName;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.mChannelInfo = channelInfo;
    }

    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    @Override
    public long getSubChannelId() {
        // Gives -1 until setChannelInfo supplies a channel; after that it reads the sub-channel id
        // from that channel.
        return null == mChannelInfo ? -1 : mChannelInfo.getSubChannelId();
    }

    @Override
    public String toString() {
        return "YyWhiteboardConfig{" +
                "channelInfo=" + mChannelInfo +
                "," + super.toString() +
                '}';
    }
}
