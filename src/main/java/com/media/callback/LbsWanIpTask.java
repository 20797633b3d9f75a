/*
 * Work-thread task for login event 999: passes the WAN IP and ISP captured at dispatch to the
 * session's updateLbsWanIp, or only logs when no session exists.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class LbsWanIpTask implements Runnable
{
    private MediaVideoImp outer;
    private int wanIp;
    private int isp;

    LbsWanIpTask(MediaVideoImp mediaImp, int wanIp, int isp)
    {
        this.outer = mediaImp;
        this.wanIp = wanIp;
        this.isp = isp;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.updateLbsWanIp(this.wanIp, this.isp);
        } else {
            YLog.info(this, "[call] MediaVideoImp.onLoginWanIp mChannelSession is null");
        }
    }
}
