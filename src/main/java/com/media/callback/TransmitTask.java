/*
 * Work-thread task for login event 10002: forwards the transmitted data's uri and payload to the
 * session's signal2Media, the same entry SessProtoTask uses, or only logs when no session exists.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;
import com.yyproto.outlet.LoginEvent;

final class TransmitTask implements Runnable
{
    private MediaVideoImp outer;
    private LoginEvent.ETLoginTransmitData data;

    TransmitTask(MediaVideoImp mediaImp, LoginEvent.ETLoginTransmitData data)
    {
        this.outer = mediaImp;
        this.data = data;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.signal2Media(this.data.uri, this.data.payload);
        } else {
            YLog.info(this, "[call] MediaVideoImp.onTransmit mChannelSession is null");
        }
    }
}
