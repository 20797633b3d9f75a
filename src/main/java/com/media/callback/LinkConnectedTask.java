/*
 * Posted after a login result with code 200: passes the WAN IP from that result to the session's
 * onProtoLinkConnected, or only logs when no session exists.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class LinkConnectedTask implements Runnable
{
    private MediaVideoImp outer;
    private int wanIp;

    LinkConnectedTask(MediaVideoImp mediaImp, int wanIp)
    {
        this.outer = mediaImp;
        this.wanIp = wanIp;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.onProtoLinkConnected(this.wanIp);
        } else {
            YLog.info(this, "[call] MediaVideoImp.onProtoLinkConnected mChannelSession is null");
        }
    }
}
