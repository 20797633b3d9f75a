/*
 * Queued by deInit just before TerminateFlagTask: uninitializes the media interface, then nulls
 * the session and interface so tasks run afterwards skip their session calls.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;

final class MediaUninitTask implements Runnable
{
    private MediaVideoImp outer;

    MediaUninitTask(MediaVideoImp mediaImp)
    {
        this.outer = mediaImp;
    }

    @Override
    public void run()
    {
        synchronized (this) {
            YLog.info(this, "[call] MediaInterface to uninitialize");
            outer.mediaInterface.uninitialize();
            outer.channelSession = null;
            outer.mediaInterface = null;
        }
    }
}
