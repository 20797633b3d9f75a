/*
 * Posted when a service channel state event reports CHANNEL_CONNECTED; tells the session the
 * service link is up, or only logs if no session exists yet.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class ServiceLinkTask implements Runnable {
    private MediaVideoImp outer;

    ServiceLinkTask(MediaVideoImp mediaImp)
    {
        this.outer = mediaImp;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.onServiceLinkConnected();
        } else {
            YLog.info(this, "[call] MediaVideoImp.onServiceLinkConnected mChannelSession is null");
        }
    }
}
