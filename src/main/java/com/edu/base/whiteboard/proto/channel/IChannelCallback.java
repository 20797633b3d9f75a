/*
 * Callbacks reporting a channel's join and leave progress and its events.
 */
package com.edu.base.whiteboard.proto.channel;

import com.edu.base.whiteboard.models.CnEvent;

public interface IChannelCallback {
    void onJoined();
    void onLeaved();
    void onJoining();
    void onPrevLeave();
    void onEvent(CnEvent event);
}
