// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

/** The engine's entry point: makes the session whose requests go to the engine. */
public class MediaInterface {
    public void initialize(Context context, String logPath) {
    }

    public ChannelSession getChannelSession(Handler handler, int signalPort) {
        return new ChannelSession(handler, 0);
    }

    public void handleAppBackgroundEvent() {
    }

    public void handleAppForegroundEvent() {
    }

    public void uninitialize() {
    }
}
