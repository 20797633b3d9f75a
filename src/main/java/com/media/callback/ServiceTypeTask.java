/*
 * Work-thread task for login event 10004: forwards the unmarshalled type value to the session's
 * onServiceType, or only logs when the session is null before init finishes or after uninit.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class ServiceTypeTask implements Runnable
{
    private MediaVideoImp outer;
    private int serviceType;

    ServiceTypeTask(MediaVideoImp mediaImp, int serviceType)
    {
        this.outer = mediaImp;
        this.serviceType = serviceType;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.onServiceType(this.serviceType);
        } else {
            YLog.info(this, "[call] MediaVideoImp.onServiceType mChannelSession is null");
        }
    }
}
