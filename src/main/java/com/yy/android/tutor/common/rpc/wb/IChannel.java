/*
 * Contract for a channel that is initialised, joined with a ChannelInfo, left and torn down, and
 * that reports to a settable IChannelCallback.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.biz.models.ChannelInfo;

public interface IChannel {
    ChannelInfo getChannelInfo();

    /**
     * 初始化
     */
    void init();

    /**
     * 反初始化
     */
    void unInit();

    /**
     * 加入频道
     */
    void join(ChannelInfo channelInfo);

    /**
     * 离开频道
     */
    void leave();

    void setChannelCallback(IChannelCallback callback);
}
