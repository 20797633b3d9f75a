/*
 * Work-thread task for service data events: passes the raw bytes, held by reference rather than
 * copied, to the session's onSignalSvcData, or only logs when no session exists.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class SignalSvcDataTask implements Runnable
{
    private MediaVideoImp outer;
    private byte[] data;

    SignalSvcDataTask(MediaVideoImp mediaImp, byte[] data)
    {
        this.outer = mediaImp;
        this.data = data;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.onSignalSvcData(this.data);
        } else {
            YLog.info(this, "[call] MediaVideoImp.onSignalSvcData mChannelSession is null");
        }
    }
}
