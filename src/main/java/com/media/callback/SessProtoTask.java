/*
 * Work-thread task for session event 10031: hands the packet's uri and proto bytes to the
 * session's signal2Media. The event object is held by reference until the task runs; with no
 * session it only logs.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;
import com.yyproto.outlet.SessEvent;

final class SessProtoTask implements Runnable
{
    private MediaVideoImp outer;
    private SessEvent.ETSessProtoPacket event;

    SessProtoTask(MediaVideoImp mediaImp, SessEvent.ETSessProtoPacket event)
    {
        this.outer = mediaImp;
        this.event = event;
    }

    @Override
    public void run()
    {
        if (outer.channelSession != null) {
            outer.channelSession.signal2Media(this.event.uri, this.event.proto);
        } else {
            YLog.info(this, "[sigMod] MediaVideoImp.onSessProtoPacket mChannelSession is null");
        }
    }
}
