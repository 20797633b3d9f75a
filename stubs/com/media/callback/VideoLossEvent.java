// Stand-in for an event class of the maker's media engine (com.media.callback of the YY media SDK),
// which no registry serves: a plain holder the engine's layer posts to its handlers.
package com.media.callback;

/** Posted when a video stream's loss and round trip came. */
public class VideoLossEvent {
    public final long uid;
    public final int rtt;
    public final float lossRate;

    public VideoLossEvent(long uid, int rtt, float lossRate) {
        this.uid = uid;
        this.rtt = rtt;
        this.lossRate = lossRate;
    }
}
