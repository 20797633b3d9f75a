/*
 * Lifecycle of a joinable channel: set up, join, leave, tear down, with a callback.
 */
package com.edu.base.whiteboard.proto.channel;

import com.edu.base.edubase.models.ChannelInfo;

public interface IChannel {
    void join(ChannelInfo channelInfo);

    void leave();

    void init();

    void unInit();

    void setChannelCallback(IChannelCallback callback);

    ChannelInfo getChannelInfo();
}
