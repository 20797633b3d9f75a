// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.media;

import com.media.callback.MediaEventHandler;

/** Plays a recorded audio file through the engine; here nothing plays. */
public class FilePlayer {
    public FilePlayer(int type) {
    }

    public void startPlayback(String file) {
    }

    public void setChannelSessionCallback(MediaEventHandler callback) {
    }

    public void stopPlayback() {
    }
}
